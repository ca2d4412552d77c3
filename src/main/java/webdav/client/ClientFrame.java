/*
 * Builds an AWT window where the user picks a WebDAV method, enters host, port, credentials,
 * resource and up to six header name/value pairs, then sends the request and reads the result. The
 * header pairs live in one flat array of text fields, where each even index holds a name and the
 * next odd index holds its value. Picking a method clears the pairs and refills them with that
 * method's defaults from WebdavToHttpRequest.getHeaders. Pressing OK copies the filled pairs into
 * two parallel vectors, builds a WebdavToHttpRequest, calls sendRequest and then procRsp, and
 * prints the returned text in the response area.
 */
package webdav.client;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.Vector;

/**
  this class provides GUI for webdav client,
  sending http request and put response on the screen.
  one thing is worth to mention, that is the request header
  layout on the screen depending on the method user chooses.
 */

public class ClientFrame extends Frame implements WebdavMethod {
   // BE CAREFUL, MaxFieldNum should be even number !!!
   public static final int MaxFieldNum = 12;

   // component on GUI
   Button buttonOk;
   Button buttonClear;
   Button buttonCancel;

   Label labelMethod;
   Choice choiceMethod;

   Label labelHostName;
   TextField textHostName;

   Label labelPortNumber;
   TextField textPortNumber;

   Label labelUserName;
   TextField textUserName;

   Label labelPassword;
   TextField textPassword;

   Label labelResource;
   TextField textResource;

   /**
    * Header entry fields: index 2k holds a header name and 2k+1 its value, which is why
    * MaxFieldNum must be even; with 12 fields there are 6 pairs.
    */
   TextField textFields [];

   /**
    * Shows the request and response text built by procRsp; emptyFields clears it along with the
    * header fields.
    */
   TextArea textResponse;

   // constructor #1, to accept initial header names and values
   // this is not used
   public ClientFrame(Vector headerNames, Vector headerValues) {

      // Builds the same components as the no-argument constructor, but writes the given headers
      // into the fields before layout.
      buttonOk = new Button("OK");
      buttonClear = new Button("Clear");
      buttonCancel = new Button("Close");

      labelMethod = new Label("Method : ");
      choiceMethod = new Choice();

      labelHostName = new Label("Hostname : ");
      textHostName = new TextField("localhost", 40);

      labelPortNumber = new Label("Port Number : ");
      textPortNumber = new TextField("8080", 15);

      labelUserName = new Label("User Name: ");
      textUserName = new TextField("", 15);

      labelPassword = new Label("Password: ");
      textPassword = new TextField("", 15);

      labelResource = new Label("Resource name : ");
      textResource = new TextField("/index.html", 40);

      // Even indexes get 10-column name fields and odd indexes get 40-column value fields.
      textFields = new TextField [MaxFieldNum];
      for (int i = 0; i < MaxFieldNum; i++) {
         if (i % 2 == 0) {
            textFields[i] = new TextField("", 10);
         }
         else {
            textFields[i] = new TextField("", 40);
         }
      }

      // The response area must exist before emptyFields runs, since emptyFields also clears it.
      textResponse = new TextArea(16, 40);

      emptyFields();

      // The given headers are written after the fields are emptied and before addObj lays out the
      // window; fillFields ends the process if the vectors differ in size or hold more than six
      // pairs.
      fillFields(headerNames, headerValues);
      addObj();

      setSize(new Dimension(600, 600));
      show();
   }

   // constructor #2
   public ClientFrame() {

      buttonOk = new Button("OK");
      buttonClear = new Button("Clear");
      buttonCancel = new Button("Close");

      labelMethod = new Label("Method : ");
      choiceMethod = new Choice();

      labelHostName = new Label("Hostname : ");
      textHostName = new TextField("localhost", 40);

      labelPortNumber = new Label("Port Number : ");
      textPortNumber = new TextField("8080", 15);

      labelUserName = new Label("User Name: ");
      textUserName = new TextField("", 15);

      labelPassword = new Label("Password: ");
      textPassword = new TextField("", 15);

      labelResource = new Label("Resource name : ");
      textResource = new TextField("/index.html", 40);

      textFields = new TextField [MaxFieldNum];
      for (int i = 0; i < MaxFieldNum; i++) {
         if (i % 2 == 0) {
            textFields[i] = new TextField("", 10);
         }
         else {
            textFields[i] = new TextField("", 40);
         }
      }

      textResponse = new TextArea(16, 40);

      emptyFields();
      addObj();

      setSize(new Dimension(600, 600));
      // Only this constructor sets a window title.
      setTitle("WebDAV Client");
      show();
   }

   // adding obj to GUI
   public void addObj() {
      // 1st line
      Container firstLine = new Panel();
      firstLine.setLayout(new FlowLayout(FlowLayout.LEFT));
      firstLine.add(labelMethod);
      // new Choice
      choiceMethod.addItem(strGetMethod);
      // The method choice is filled here, so addObj should run once per frame; a second call would
      // append the same ten items again.
      choiceMethod.addItem(strPutMethod);
      choiceMethod.addItem(strDeleteMethod);
      choiceMethod.addItem(strMoveMethod);
      choiceMethod.addItem(strCopyMethod);
      choiceMethod.addItem(strPropFindMethod);
      choiceMethod.addItem(strPropPatchMethod);
      choiceMethod.addItem(strLockMethod);
      choiceMethod.addItem(strUnlockMethod);
      choiceMethod.addItem(strMkcolMethod);
      firstLine.add(choiceMethod);

      // 2nd line
      Container secondLine = new Panel();
      secondLine.setLayout(new FlowLayout(FlowLayout.LEFT));
      secondLine.add(labelHostName);
      secondLine.add(textHostName);

      // 3rd line
      Container thirdLine = new Panel();
      thirdLine.setLayout(new FlowLayout(FlowLayout.LEFT));
      thirdLine.add(labelPortNumber);
      thirdLine.add(textPortNumber);

      // 4th line
      Container fourthLine = new Panel();
      fourthLine.setLayout(new FlowLayout(FlowLayout.LEFT));
      fourthLine.add(labelUserName);
      fourthLine.add(textUserName);

      // 5th line
      Container fifthLine = new Panel();
      fifthLine.setLayout(new FlowLayout(FlowLayout.LEFT));
      fifthLine.add(labelPassword);
      fifthLine.add(textPassword);
      // Echoes '*' so the password is not shown while typing.
      textPassword.setEchoCharacter('*');

      // 6th line
      Container sixthLine = new Panel();
      sixthLine.setLayout(new FlowLayout(FlowLayout.LEFT));
      sixthLine.add(labelResource);
      sixthLine.add(textResource);

      // ------------------------------------------------
      // item entry
      Panel fieldLine[] = new Panel[MaxFieldNum/2];
      // Row i takes fields 2i and 2i+1, so with 12 fields rows 0 to 5 cover fields 0 to 11.
      for (int i = 0; i < MaxFieldNum/2; i++) {
         fieldLine[i] = new Panel();
         fieldLine[i].setLayout(new FlowLayout(FlowLayout.LEFT));
         fieldLine[i].add(textFields[i * 2]);
         fieldLine[i].add(textFields[i * 2 + 1]);
      }

      // Entire Request panel
      Container northPanel = new Panel();
      // Rows are the six fixed lines plus one per header pair, 6 + 12/2 = 12 rows; GridLayout
      // gives every row the same height.
      northPanel.setLayout(new GridLayout(6 + MaxFieldNum/2, 1)); // make this always 1-column layout
      northPanel.add(firstLine);
      northPanel.add(secondLine);
      northPanel.add(thirdLine);
      northPanel.add(fourthLine);
      northPanel.add(fifthLine);
      northPanel.add(sixthLine);
      for (int i = 0; i < MaxFieldNum/2; i++) {
         northPanel.add(fieldLine[i]);
      }

      Container buttonPanel = new Panel();
      buttonPanel.setLayout( new FlowLayout(FlowLayout.RIGHT));
      buttonPanel.add(buttonOk);
      buttonPanel.add(buttonClear);
      buttonPanel.add(buttonCancel);

      Container centerPanel = new Panel();
      centerPanel.setLayout( new BorderLayout());
      centerPanel.add("Center", northPanel);
      centerPanel.add("South", buttonPanel);

      //  Entire GUI
      Container entirePanel = new Panel();
      entirePanel.setLayout( new BorderLayout());
      entirePanel.add("Center", centerPanel);

      textResponse.setText("");
      // The response area sits below the request form and its buttons.
      entirePanel.add("South", textResponse);
      this.add(entirePanel);
   }

   /**
    @return a flag : handle or not
    some detail :
    handle buttons OK, Clear and Close
    handle choice : fill default headers for the selected method
    */
   public boolean handleEvent(Event event) {
      // Uses the older AWT event model: returning true marks the event as handled, and anything
      // else falls through to Frame's default handling.
      if (event.id == Event.ACTION_EVENT) {
         if (event.target instanceof Button) {
            // handling button clicking
            Button button = (Button)event.target;
            // Buttons are told apart by their label text, so renaming a button label requires
            // changing the matching string here.
            if (button.getLabel().equals("OK")) {
               // button is checked, ready to send request
               // packaging parameters

               // collect information
               Vector headerNames = new Vector();
               Vector headerValues = new Vector();

               for (int i = 0; i < MaxFieldNum/2; i++) {
                  // Collection stops at the first pair whose name field is empty; for example,
                  // names in rows 0 and 2 with row 1 blank send only the row 0 header.
                  if (textFields[i * 2].getText().equals("")) {
                     break;
                  }
                  else {
                     headerNames.addElement(textFields[i * 2].getText());
                     headerValues.addElement(textFields[i * 2 + 1].getText());
                  }
               }

               // The port text must parse as an int, or Integer.parseInt throws
               // NumberFormatException before any request is built; procRsp then reads the
               // response and error flag left by sendRequest, so those two calls must stay in that
               // order.
               WebdavToHttpRequest httpRequest = new WebdavToHttpRequest(choiceMethod.getSelectedItem(),
                                                                         textHostName.getText(),
                                                                         Integer.parseInt(textPortNumber.getText()),
                                                                         textUserName.getText(),
                                                                         textPassword.getText(),
                                                                         textResource.getText(),
                                                                         headerNames,
                                                                         headerValues);
               // sending
               httpRequest.sendRequest();

               // print response
               textResponse.setText(httpRequest.procRsp());
               return true;
            }
            else if(button.getLabel().equals("Clear")) {
               // clean fields
               emptyFields();
               return true;
            }
            else if(button.getLabel().equals("Close")) {
               // Closing the window ends the whole process, not just this frame.
               dispose();
               System.exit(0);
               return true;
            }
         }
         else if (event.target instanceof Choice) {
            // select method
            Choice choice = (Choice)event.target;
            // Each new selection discards every header field and the response text, then loads
            // that method's defaults; methods getHeaders has no case for, such as GET or DELETE,
            // leave all pairs empty.
            String selectedItem = new String(choice.getSelectedItem());
            // clean fields
            emptyFields();
            // fill fields for new selected method
            Vector headerNames = new Vector();
            Vector headerValues = new Vector();
            // getHeaders adds at most three pairs, within the six that fillFields accepts.
            WebdavToHttpRequest.getHeaders(selectedItem, headerNames, headerValues);
            fillFields(headerNames, headerValues);
            return true;
         }
      }
      return super.handleEvent(event);
   }

   // clear all header fields and the response area
   public void emptyFields() {
      // Clears all twelve header fields and the response text; host, port, user, password and
      // resource keep their values.
      for (int i = 0; i < MaxFieldNum; i++) {
         textFields[i].setText("");
      }
      textResponse.setText("");
   }

   /**
    from collected headers, fill blanks
    @param headerNames a vector storing all names
    @param headerValues a vector storing all values for headerNames
    precondition: headerNames.size() == headerVallues.size()
    headerNames.size() <= MaxFieldNum / 2
    */
   public void fillFields(Vector headerNames, Vector headerValues) {
      // Mismatched or oversized vectors end the whole process with status -1 rather than throwing.
      if (headerNames.size() != headerValues.size()) {
         System.out.println("header names and header values should be the same count");
         System.exit(-1);
      }
      else if(headerNames.size() > MaxFieldNum / 2) {
         System.out.println("too many headers, and max headers is " + MaxFieldNum / 2);
         System.exit(-1);
      }

      // Fields past the last pair are left untouched, so callers empty them first; each element is
      // cast to String, and a non-String element throws ClassCastException.
      Enumeration names = headerNames.elements();
      Enumeration values = headerValues.elements();

      // Pair nPair goes to fields 2*nPair and 2*nPair+1; for example, three headers fill fields 0
      // to 5.
      int nPair = 0;
      while (names.hasMoreElements()) {
         textFields[nPair * 2].setText((String)names.nextElement());
         textFields[nPair * 2 + 1].setText((String)values.nextElement());
         nPair ++;
      }
   }

   public static final void main(String[] args) {
      // The constructor builds and shows the window; the AWT event thread then keeps the program
      // running.
      new ClientFrame();
   }
}
