package webdav.propman;

/**
 * A handler that registers here takes over the property names it lists for single-property calls.
 */
public interface LivePropertyDelegator
{
  
  /**
   * register a LivePropertyHandler.  This is how the
   * PropertySubsystem is notified that a new LivePropertyHandler
   * should be contacted on certain incoming property information
   *
   * @param handler is the handler to add to the list of registered handlers
   * @returns true if registration was successful, false if not
   */
  abstract public boolean register(LivePropertyHandler handler);
}
