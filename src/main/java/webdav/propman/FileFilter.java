package webdav.propman;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches names by a pattern holding one '*': a name is accepted when it starts with the text
 * before the '*' and ends with the text after it.
 */
class FileFilter implements FilenameFilter 
{
  // Wild carded filter just supporting a * in the middle of a filename.
  // e.g. name.prop.*    => match everything with name.prop.xxxxx
  //      name.prop.*.xml
  
  // store this as a straight string.
  private String _filter;

  
  protected FileFilter(String filter)
  {
    _filter = filter;
  }


    public boolean accept(File dir, String name) 
    {
      boolean result = false;
      // The filter must contain a '*'. Only the first one acts as a wildcard, and the dir argument
      // is not used.
      int wildCardIdx = _filter.indexOf('*');
      String head = _filter.substring(0, wildCardIdx);
      String tail = _filter.substring(wildCardIdx+1);
     
      if (name.startsWith(head) && name.endsWith(tail))
	result = true;

      return result;
    }
}
