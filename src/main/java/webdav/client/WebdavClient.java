package webdav.client;

import java.util.Vector;

/**
 * This is main function of webdav client.
 * It collects request info from user and send request to the server
 *
 */
public class WebdavClient {
   // main function
   // just make a new clientframe and let it do the rest
   public static final void main(String[] args) {
      // headerNames collects required headers from user
      // headerValues collects corresponding values for headerNames
      Vector headerNames = new Vector();
      Vector headerValues = new Vector();

      // pop up a frame
      new ClientFrame();
   }
}
