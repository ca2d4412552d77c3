// Stand-in for the com.ms.xml XML object model, which no registry serves: only the members this
// project calls, written from its callers.
package com.ms.xml.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The stream a Document is saved to.
 */
public class XMLOutputStream extends FilterOutputStream {
  public XMLOutputStream(OutputStream out) {
    super(out);
  }

  public void write(byte[] bytes, int offset, int length) throws IOException {
    out.write(bytes, offset, length);
  }
}
