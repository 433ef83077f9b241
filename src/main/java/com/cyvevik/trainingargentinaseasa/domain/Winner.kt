package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Esta clase contiene toda la información de una respuesta de tipo ganador
 */
data class Winner(
    @JsonProperty("premio")
    val prize: String,
    @JsonProperty("ganador")
    val winner: String,
    @JsonProperty("imagen")
    val image: String,
    @JsonProperty("serverupdate")
    val serverUpdateDate: String,
    @JsonProperty("fecha_sorteo")
    val raffleDate: String
)
