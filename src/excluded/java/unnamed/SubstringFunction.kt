/*
 * Function object returning the substring of its sequence for each span.
 */
package unnamed

class SubstringFunction(val sequence: CharSequence): LambdaBase(1), OneArgFunction<IntSpan, CharSequence> {
    override fun invoke(range: IntSpan): CharSequence {
        return sequence.substring(range)
    }
}
