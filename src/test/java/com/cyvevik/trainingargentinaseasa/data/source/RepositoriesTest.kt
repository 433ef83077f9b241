/*
 * Calls the repositories directly on AppTest's worker thread, against the shared backend. It
 * covers list sizes, login and registration, a full training run, the raffle winner, the cache
 * policies, how failures map to codes, and what the database keeps. AppTest.newProcess gives each
 * test a new database and empty memory caches, so every caching expectation starts from nothing.
 * The stored() helper writes entries with a marker status, which tells cached answers apart from
 * network ones.
 */
package com.cyvevik.trainingargentinaseasa.data.source

import com.cyvevik.trainingargentinaseasa.AppTest
import com.cyvevik.trainingargentinaseasa.data.source.local.AcademyLocalDataSource
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig.Policy.CACHE_ELSE_NETWORK
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig.Policy.CACHE_ONLY
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheConfig.Policy.NETWORK_ONLY
import com.cyvevik.trainingargentinaseasa.data.source.local.CacheResponse
import com.cyvevik.trainingargentinaseasa.domain.AcademyResponse
import com.cyvevik.trainingargentinaseasa.domain.RaffleWinnerResponse
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

class RepositoriesTest : AppTest() {

    /**
     * Fails the test when the response is not an AcademyResponse, and that includes null.
     */
    private fun ServiceResponse.body() = response as AcademyResponse

    /**
     * Leaves out the "data" key. For example, keys 0, 1, 2 and "data" give 3.
     */
    private fun ServiceResponse.rowCount() = body().arrayContent!!.keys.count { it != "data" }

    /**
     * Run on the worker because Room refuses the main thread.
     */
    @Test
    fun eachListTheScreensUseComesFromTheBackend() = background {
        assertEquals(3, CompaniesRepository.getCompanies(NETWORK_ONLY).rowCount())
        assertEquals(8, LineupRepository.getLineup(NETWORK_ONLY).rowCount())
        assertEquals(8, TrainingRepository.getProductList(NETWORK_ONLY).rowCount())
        assertEquals(9, SellingGuidelinesRepository.getSellingGuidelines(NETWORK_ONLY).rowCount())
        assertEquals(2, SoftSkillsRepository.getSoftSkills(NETWORK_ONLY).rowCount())
        assertEquals(3, WinnersRepository.getWinners(NETWORK_ONLY).rowCount())
        // The terms arrive as a plain String through the scalars converter.
        assertTrue((TermsServiceRepository.getTermsOfService(NETWORK_ONLY).response as String).startsWith("BASES Y CONDICIONES"))
        val questions = TrainingRepository.getTrainingQuestion(NETWORK_ONLY, "11")
        assertEquals(3, questions.rowCount())
        assertEquals("videos/entrenamiento-11.mp4", questions.body().arrayData.video)
        assertEquals(4, TrainingRepository.getQuestionAnswers(NETWORK_ONLY, "113").rowCount())
    }

    @Test
    fun loginRegisterAndTokenReachTheBackend() = background {
        // A login also stores the token it was given as the user's regid on the backend.
        val login = LoginRepository.getLogin("30111222", "token-a").body()
        assertEquals("1" to "token-a", login.arrayData.userId to backend.user("30111222")!!["regid"].asText())
        // This failure shows only in the body's status, and body() reads that without checking the
        // code.
        assertEquals("error", LoginRepository.getLogin("99999999", "token-a").body().status)

        val registered = LoginRepository.getRegister("Juan Pérez", "40222333", "juan@example.com", "2").body()
        assertEquals("ok", registered.status)
        // Registering leaves regid null until getRegisterToken sends one.
        assertTrue(backend.user("40222333")!!["regid"].isNull)
        // A second registration with the same ID is refused.
        assertEquals("error", LoginRepository.getRegister("Otro", "40222333", "otro@example.com", "2").body().status)

        assertEquals("ok", LoginRepository.getRegisterToken(registered.arrayData.userId!!, "token-b").body().status)
        assertEquals("token-b", backend.user("40222333")!!["regid"].asText())
    }

    @Test
    fun aWholeTrainingCertifiesTheUser() = background {
        // The evaluation ID from the first status call is the key that every answer below is filed
        // under.
        val evaluation = TrainingRepository.getTrainingStatus(NETWORK_ONLY, "42", "1").body().arrayData.evaluacionId!!
        // These are the answers the backend accepts as right, so after all three the user is
        // certified.
        listOf("421" to "4212", "422" to "4221", "423" to "4233").forEach { (question, answer) ->
            assertEquals("ok", TrainingRepository.getAnswerQuestion(evaluation, question, answer).body().status)
        }
        assertEquals("Usuario Certificado", TrainingRepository.getTrainingStatus(NETWORK_ONLY, "42", "1").body().content.mgs)
    }

    @Test
    fun theRaffleWinnerIsTheNewestDrawAfterTheDate() = background {
        val winner = WinnersRepository.getWinner(NETWORK_ONLY, "2018-09-25 11:18:09").response as RaffleWinnerResponse
        assertEquals("Sofía Díaz" to "2024-03-15 12:00:00", winner.arrayData.winner to winner.arrayData.serverUpdateDate)
        // Asking with the newest draw's own date gives null, so only draws strictly after the date
        // count.
        assertNull(WinnersRepository.getWinner(NETWORK_ONLY, "2024-03-15 12:00:00").response)
    }

    /**
     * Writes an entry straight into the local store with the given key and expiry. The status
     * field marks the entry as cached, so it can be told apart from a network reply.
     */
    private fun stored(key: String, validDate: Long, status: String) = background {
        val response = AcademyResponse(status, com.cyvevik.trainingargentinaseasa.domain.AcademyServiceContent("cached", 0, 0),
                com.cyvevik.trainingargentinaseasa.domain.ArrayData(null, null, null, "7", null, null, null, null, null, null), null)
        val raw = com.cyvevik.trainingargentinaseasa.util.JsonUtils.objectToString(response)
        AcademyLocalDataSource.storeResponse(CacheResponse(key, validDate, response, raw, 0))
    }

    @Test
    fun aFreshEntryIsServedAndAStaleOneGoesToTheNetwork() {
        // An expiry one minute ahead keeps the entry fresh, so CACHE_ELSE_NETWORK answers from it
        // without a request.
        stored("get_training_status_42_fresh", System.currentTimeMillis() + 60_000, "cached")
        val fresh = background { TrainingRepository.getTrainingStatus(CACHE_ELSE_NETWORK, "42", "fresh") }
        assertEquals(ResponseCode.OK to "cached", fresh.code to fresh.body().status)

        // Expired by one millisecond, so the repository goes to the network, whose reply carries
        // status "ok".
        stored("get_training_status_42_1", System.currentTimeMillis() - 1, "cached")
        val stale = background { TrainingRepository.getTrainingStatus(CACHE_ELSE_NETWORK, "42", "1") }
        assertEquals("ok", stale.body().status)
    }

    @Test
    fun failedCallsCarryTheCachedEntryAndCacheOnlyNeverCalls() {
        // A first successful call fills the cache for companies.
        background { CompaniesRepository.getCompanies(NETWORK_ONLY) }
        stored("get_lineups", 0, "stale")
        // Binding port 0 takes a free port, and closing it at once leaves a port where connections
        // are refused.
        pointAt("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val companies = background { CompaniesRepository.getCompanies(NETWORK_ONLY) }
        val lineup = background { LineupRepository.getLineup(CACHE_ELSE_NETWORK) }
        // The refused call keeps its error code but carries the three cached rows.
        assertEquals(ResponseCode.SERVICE_ERROR to 3, companies.code to companies.rowCount())
        // An expiry of 0 makes the entry stale. The network call fails, and the stale entry still
        // comes back.
        assertEquals(ResponseCode.SERVICE_ERROR to "stale", lineup.code to lineup.body().status)
        val cacheOnly = background { SoftSkillsRepository.getSoftSkills(CACHE_ONLY) }
        // With nothing cached, CACHE_ONLY gives OK with a null response and makes no request.
        assertEquals(ResponseCode.OK to null, cacheOnly.code to cacheOnly.response)
    }

    @Test
    fun failuresMapToTheirCodes() {
        // A server that answers 200 with a body that is not valid JSON.
        val unreadable = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 3); it.responseBody.use { body -> body.write("{{{".toByteArray()) } }
            start()
        }
        // Only the host name that never resolves gives NETWORK_ERROR. A refused connection, an
        // unknown path and an unreadable body all give SERVICE_ERROR.
        val cases = mapOf(
                "http://training-host.invalid/" to ResponseCode.NETWORK_ERROR,
                "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/" to ResponseCode.SERVICE_ERROR,
                backend.baseUrl + "missing/" to ResponseCode.SERVICE_ERROR,
                "http://127.0.0.1:${unreadable.address.port}/" to ResponseCode.SERVICE_ERROR)
        cases.forEach { (url, code) ->
            pointAt(url)
            // The URL is the assertion message, so a failure names its case.
            assertEquals(url, code, background { TrainingRepository.getProductList(NETWORK_ONLY) }.code)
        }
        unreadable.stop(0)
    }

    @Test
    fun theDatabaseKeepsEntriesOverARestartButNeverZeroTtlOrEmptyKeys() {
        background {
            SoftSkillsRepository.getSoftSkills(NETWORK_ONLY)
            WinnersRepository.getWinner(NETWORK_ONLY, "2018-09-25 11:18:09")
            LoginRepository.getLogin("30111222", "token-a")
        }
        // A new repository has an empty memory map, so whatever loadFromCache finds must come from
        // the database, as after a restart.
        val restarted = object : AcademyRepository() {}
        // Subtracting 1 drops the "data" key, the same count rowCount() makes.
        assertEquals(2, (background { restarted.loadFromCache("get_soft_skills") }!!.response as AcademyResponse).arrayContent!!.size - 1)
        // The winner reply was fetched above, yet the database does not keep it.
        assertNull(background { restarted.loadFromCache("get_raffle_winner") })
        assertNull(background { restarted.loadFromCache("") })
    }
}
