// Stand-in for the com.ms.xml XML object model, which no registry serves: only the members this
// project calls, written from its callers.
package com.ms.xml.util;

/**
 * An element's tag name. Two names are equal when they are spelled the same.
 */
public class Name {
  private String strName;

  private Name(String name) {
    strName = name;
  }

  public static Name create(String name) {
    return new Name(name);
  }

  public boolean equals(Object obj) {
    return obj instanceof Name && strName.equals(((Name) obj).strName);
  }

  public int hashCode() {
    return strName.hashCode();
  }

  public String toString() {
    return strName;
  }
}
