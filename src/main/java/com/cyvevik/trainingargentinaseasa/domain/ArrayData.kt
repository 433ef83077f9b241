/*
 * Variable payload of an AcademyResponse; every field is a nullable String, so any key the server
 * leaves out stays null.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * JSON keys differ from property names, e.g. evaluacionID fills evaluacionId.
 */
data class ArrayData(val data: String?, @JsonProperty("entrenamientoID") val entrenamientoId: String?,
                     val video: String?, @JsonProperty("evaluacionID") val evaluacionId: String?,
                     @JsonProperty("userID") val userId: String?, @JsonProperty("premio") val prize: String?,
                     @JsonProperty("ganador") val winner: String?, @JsonProperty("imagen") val image: String?,
                     @JsonProperty("serverupdate") val serverUpdateDate: String?, @JsonProperty("fecha_sorteo") val raffleDate: String?)
