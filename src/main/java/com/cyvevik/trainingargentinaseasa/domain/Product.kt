/*
 * Holds one product record decoded from JSON, with Spanish keys mapped to English names by
 * annotation.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Only categoryId and descriptionImage accept null; isNew and erased stay raw Ints.
 */
data class Product(
        val id: String,
        @JsonProperty("categorias_id") val categoryId: String?,
        @JsonProperty("nombre") val name: String,
        @JsonProperty("is_new") val isNew: Int,
        @JsonProperty("orden") val order: Int,
        @JsonProperty("entrenamientos_id") val trainingId: String,
        @JsonProperty("imagen_descripcion") val descriptionImage: String?,
        @JsonProperty("eliminado") val erased: Int
)
