/*
 * Declares the Retrofit HTTP API the app calls: each method builds a GET request, and all but the
 * terms request go to response.php with a fixed action query to which the parameters are appended.
 * Each method returns an unexecuted Call, so nothing reaches the network until the caller executes
 * or enqueues it. Replies are parsed into AcademyResponse, except the terms text, which comes back
 * as a String, and the winner check, which comes back as a RaffleWinnerResponse.
 */
package com.cyvevik.trainingargentinaseasa.data.source.remote

import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.RaffleWinnerResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface AcademyService {

    /**
     * When regId is null, Retrofit leaves it out of the query string instead of sending an empty
     * value.
     */
    @GET("response.php?action=submit_login")
    fun getLoginUser(@Query("dni") dni: String,
                     @Query("plataforma") platform: String,
                     @Query("regid") regId: String?): Call<AcademyResponse>

    @GET("response.php?action=submit_registro")
    fun getRegisterUser(@Query("nombre") name: String,
                        @Query("dni") dni: String,
                        @Query("mail") email: String,
                        @Query("empresa") company: String,
                        @Query("plataforma") platform: String,
                        @Query("regid") regId: String?): Call<AcademyResponse>

    /**
     * Unlike login and registration, this request fixes the platform in the path rather than
     * taking it from the caller.
     */
    @GET("response.php?action=submit_regid&plataforma=android")
    fun getRegisterId(@Query("userid") userId: String,
                      @Query("regid") regId: String?): Call<AcademyResponse>

    @GET("assets/tyc_concurso")
    fun getTermsOfService(): Call<String>

    @GET("response.php?action=obtener_empresas")
    fun getCompanies(): Call<AcademyResponse>

    @GET("response.php?action=get_updates")
    fun getUpdates(@Query("table") table: String,
                   @Query("serverupdate") serverUpdate: String): Call<AcademyResponse>

    @GET("response.php?action=obtener_datos_entrenamiento_nuevo")
    fun getTrainingQuestions(@Query("entrenamiento_id") trainingId: String): Call<AcademyResponse>

    @GET("response.php?action=responder_pregunta")
    fun getAnswerQuestion(@Query("evaluacionID") testId: String,
                          @Query("pregActualID") questionId: String,
                          @Query("respID") answerId: String): Call<AcademyResponse>

    @GET("response.php?action=obtener_respuestas")
    fun getQuestionAnswers(@Query("pregActualID") questionId: String): Call<AcademyResponse>

    @GET("response.php?action=realizar_evaluacion")
    fun getTrainingStatus(@Query("entrenamientoID") trainingId: String,
                          @Query("userID") userId: String): Call<AcademyResponse>

    /**
     * With encoded = false, Retrofit percent-encodes the date, so spaces or colons are escaped
     * before sending.
     */
    @GET("response.php?action=check_ganador")
    fun getWinner(@Query(value = "ganador_update", encoded = false) date: String) : Call<RaffleWinnerResponse>
}
