/*
 * Wraps a StartPoint as an Interaction and adds no behavior.
 */
package app.core

class StartHolder(
  val start: StartPoint
) : Interaction
