/*
 * Turns each AcademyService call into a blocking call that hands back the raw Retrofit Response,
 * so the HTTP status and body checks are left to the caller. Every public method first goes
 * through service(). That method builds the Retrofit client when it is first needed. It builds it
 * again whenever the URL in the property differs from the one it last used, so one process can
 * switch backends between calls. The login and register calls also send a fixed platform tag.
 */
package com.cyvevik.trainingargentinaseasa.data.source.remote

import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.RaffleWinnerResponse
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Runs each AcademyService call synchronously, so callers must be off the main thread. The backend
 * is the one the system property academy.baseUrl names.
 */
object AcademyRemoteDataSource {

    /**
     * The property is read again on every service() call, so setting it takes effect on the next
     * request.
     */
    const val BASE_URL_PROPERTY = "academy.baseUrl"
    /**
     * Used only when the property is unset.
     */
    private const val DEFAULT_BASE_URL = "http://training-host.example/"
    private const val PLATFORM = "android"

    /**
     * The URL the current service was built for. Only service() reads or writes it, and only while
     * holding the lock.
     */
    private var baseUrl = ""
    private lateinit var service: AcademyService

    /**
     * Synchronized so that two threads that both see a new URL can't build clients at once and
     * interleave their writes to service and baseUrl.
     */
    @Synchronized
    private fun service(): AcademyService {
        val url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL)
        if (url != baseUrl) {
            // Unknown JSON fields are ignored, so backend fields that the domain classes lack
            // don't fail parsing.
            val mapper = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            // Scalars is registered first. Retrofit uses the first converter that accepts a type,
            // so String bodies arrive as raw text and every other type goes to Jackson.
            service = Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(JacksonConverterFactory.create(mapper))
                    .build()
                    .create(AcademyService::class.java)
            // This is set only after the build returns. If baseUrl() rejects a URL and throws, the
            // old pair stays in place and the next call tries again.
            baseUrl = url
        }
        return service
    }

    /**
     * execute() blocks the calling thread and throws IOException when the connection fails. An
     * HTTP error status still comes back as a Response.
     */
    fun getLogin(id: String, token: String?): Response<AcademyResponse> =
            service().getLoginUser(id, PLATFORM, token).execute()

    fun getRegister(name: String, id: String, email: String, company: String, token: String?): Response<AcademyResponse> =
            service().getRegisterUser(name, id, email, company, PLATFORM, token).execute()

    fun getRegisterId(id: String, token: String?): Response<AcademyResponse> =
            service().getRegisterId(id, token).execute()

    /**
     * The scalars converter returns this body as plain text.
     */
    fun getTermsOfService(): Response<String> = service().getTermsOfService().execute()

    fun getCompanies(): Response<AcademyResponse> = service().getCompanies().execute()

    fun getUpdates(table: String, serverUpdate: String): Response<AcademyResponse> =
            service().getUpdates(table, serverUpdate).execute()

    fun getTrainingQuestions(trainingId: String): Response<AcademyResponse> =
            service().getTrainingQuestions(trainingId).execute()

    fun getQuestionAnswers(questionId: String): Response<AcademyResponse> =
            service().getQuestionAnswers(questionId).execute()

    fun getTrainingStatus(trainingId: String, userId: String): Response<AcademyResponse> =
            service().getTrainingStatus(trainingId, userId).execute()

    fun getAnswerQuestion(testId: String, questionId: String, answerId: String): Response<AcademyResponse> =
            service().getAnswerQuestion(testId, questionId, answerId).execute()

    fun getWinner(date: String): Response<RaffleWinnerResponse> = service().getWinner(date).execute()
}
