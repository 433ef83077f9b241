/*
 * Groups a status, content and one Winner; with no annotations, the JSON keys must match these
 * property names.
 */
package com.cyvevik.trainingargentinaseasa.domain

data class RaffleWinnerResponse(
        val status: String,
        val content: AcademyServiceContent,
        val arrayData: Winner)
