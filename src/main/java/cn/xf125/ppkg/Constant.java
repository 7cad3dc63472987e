/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package cn.xf125.ppkg;

public class Constant {
}
