/*
 * Declares an empty class with no fields or methods.
 */
package com.brivanor.banya.maputil;

public class ALiTTS {

}
