/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.cyvevik.trainingargentinaseasa.ui

class VideoViewMo
