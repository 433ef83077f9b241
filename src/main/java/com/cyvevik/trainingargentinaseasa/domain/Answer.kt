/*
 * One answer option for a question, with JSON keys renamed through @JsonProperty; isRightAnswer is
 * an Int and order a String, as sent.
 */
package com.cyvevik.trainingargentinaseasa.domain

import com.fasterxml.jackson.annotation.JsonProperty

data class Answer(val id: String,
                  @JsonProperty("descripcion") val description: String,
                  @JsonProperty("orden") val order: String,
                  @JsonProperty("correcta") val isRightAnswer: Int,
                  @JsonProperty("preguntas_id") val questionId: String)
