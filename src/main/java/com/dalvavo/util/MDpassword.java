/*
 * An empty public class in the util package, with no members.
 */
package com.dalvavo.util;

public class MDpassword {
}
