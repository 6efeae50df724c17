/*
 * Converts a response body into a typed value by streaming its characters through the JSON engine
 * and the value adapter.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class JsonResponseConverter<T> implements BodyConverter
{
  public final JsonEngine context;
  public final ValueAdapter<T> endpoint;

  public JsonResponseConverter(JsonEngine engine, ValueAdapter<T> adapter) {
    this.context = engine;
    this.endpoint = adapter;
  }

  @Override
  public Object convert(Object o)
    throws IOException
  {
    ResponseContent p = (ResponseContent) o;
    JsonEngine localEngine = this.context;
    Reader localReader = p.reader;
    // The character reader is built lazily from the body's source and charset, then cached on the
    // body for reuse.
    if (localReader == null) {
      localReader = new ResponseContent.CharsetReader(p.source(), p.charset());
      p.reader = localReader;
    }
    TokenReader tokenReader = localEngine.newReader(localReader);
    Object localObject1;
    try
    {
      localObject1 = this.endpoint.read(tokenReader);
      TokenKind token = tokenReader.peek();
      // Rejects bodies that have tokens left after the adapter's value.
      if (token != TokenKind.END_DOCUMENT) {
        throw new JsonFormatException("JSON document was not fully consumed.");
      }
    }
    finally
    {
      // The body is closed whether reading succeeds or throws.
      p.close();
    }
    return localObject1;
  }
}
