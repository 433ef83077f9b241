/*
 * Holds one question record decoded from JSON through Jackson key annotations.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every property is non-null; state stays a raw Int.
 */
data class Question(
        val id: String,
        @JsonProperty("descripcion") val description: String,
        @JsonProperty("orden") val order: Int,
        @JsonProperty("estado") val state: Int,
        @JsonProperty("entrenamientos_id") val trainingId: String
)
