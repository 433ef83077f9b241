/*
 * Holds one selling guideline record decoded from JSON, with Spanish keys mapped by annotation.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * productId reads the productos_id key.
 */
data class SellingGuideline(
        val id: String,
        @JsonProperty("productos_id") val productId: String,
        @JsonProperty("nombre") val name: String,
        @JsonProperty("descripcion") val description: String,
        @JsonProperty("orden") val order: Int
)
