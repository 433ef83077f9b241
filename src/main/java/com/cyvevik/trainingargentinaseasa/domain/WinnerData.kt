package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Esta clase representa la información recolectada del resultado de un ganador
 */
data class WinnerData(
    val id: String,
    @JsonProperty("premio")
    val prize: String,
    @JsonProperty("ganador")
    val winner: String
)
