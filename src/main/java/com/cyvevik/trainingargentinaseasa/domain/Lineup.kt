/*
 * Holds one lineup record decoded from JSON by Jackson.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Spanish JSON keys map by annotation; id matches its key as named.
 */
data class Lineup(
        val id: String,
        @JsonProperty("categorias_id") val categoryId: String,
        @JsonProperty("imagen") val image: String,
        @JsonProperty("eliminado") val erased: Int,
        @JsonProperty("orden") val order: Int,
        @JsonProperty("producto") val product: String
)
