/*
 * Wraps most AcademyService replies; arrayContent is the only nullable field.
 */
package com.cyvevik.trainingargentinaseasa.domain

data class AcademyResponse(val status: String,
                           val content: AcademyServiceContent,
                           val arrayData: ArrayData,
                           val arrayContent: Map<String, String>?)
