/*
 * Company entry, with the JSON keys nombre and orden mapped to name and order.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

data class Company(val id: String,
                   @JsonProperty("nombre") val name: String,
                   @JsonProperty("orden") val order: Int)
