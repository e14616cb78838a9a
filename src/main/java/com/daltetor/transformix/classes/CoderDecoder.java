/*
 * Declares an empty class with no fields or methods.
 */
package com.daltetor.transformix.classes;

public class CoderDecoder {
}
