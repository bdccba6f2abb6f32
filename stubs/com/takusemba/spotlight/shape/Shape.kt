/*
 * Stand-in for the Spotlight library's target shapes.
 */
package com.takusemba.spotlight.shape

interface Shape

class Circle(val radius: Float) : Shape

class RoundedRectangle(val height: Int, val width: Int, val radius: Float) : Shape
