// Stand-in for the com.ms.xml XML object model, which no registry serves: only the members this
// project calls, written from its callers.
package com.ms.xml.parser;

/**
 * Thrown by Document.load for text that is not well-formed XML.
 */
public class ParseException extends Exception {
  public ParseException(String message) {
    super(message);
  }
}
