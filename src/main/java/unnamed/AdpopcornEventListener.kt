package unnamed

import com.igaworks.adpopcorn.IAdpopcornEventListener

class AdpopcornEventListener : IAdpopcornEventListener
