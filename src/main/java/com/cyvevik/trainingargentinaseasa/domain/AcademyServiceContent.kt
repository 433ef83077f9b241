/*
 * Holds the content block of a reply; Jackson maps the JSON key toclose onto toClose.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

data class AcademyServiceContent(val mgs: String,
                                 @JsonProperty("toclose") val toClose: Int,
                                 val hasArray: Int)
