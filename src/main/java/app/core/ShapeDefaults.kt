/*
 * Adds a Shape factory that builds one with every argument zero.
 */
package app.core

fun Shape.Companion.createDefault(): Shape {
    return Shape(0f, 0f, 0f, 0f, 0f, 0, 0, 0f)
}
