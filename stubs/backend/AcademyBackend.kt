/*
 * Replacement for the training backend that the app talks to (AcademyService: response.php
 * actions and assets/tyc_concurso) and for its images (assets/<path>, from stubs/backend/assets),
 * which can't be had here. It serves the data file it is given (by default stubs/backend/seed.json)
 * on loopback, on the JDK's HTTP server; users, evaluations and answers live in memory. Compiled
 * for the tests and the start command, not into the app.
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.AcademyBackendKt -Dexec.arguments=8080
 */
package backend

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ObjectNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Serves a JSON data file over HTTP on the loopback address, using the JDK's HttpServer with
 * daemon worker threads, so the app's requests get answers built from that file. Each request goes
 * through handle. For /response.php, the handler named by the action query parameter runs while
 * holding a lock on this object; it reads the parsed data together with the in-memory users,
 * evaluations and certified pairs. /assets/tyc_concurso returns the data's rules text, other
 * /assets/ paths return files from the assets folder, and anything else gets 404. Each action
 * reply is wrapped by envelope into a status, a message block, arrayData and an arrayContent map
 * holding the data's serverupdate and one JSON string per row, keyed by row id. Registrations,
 * tokens, evaluations and answers change only memory and never the data file. A user is certified
 * once every question of a training has a correct answer recorded.
 */
private const val DEFAULT_SEED = "stubs/backend/seed.json"
private const val ASSETS = "stubs/backend/assets"

class AcademyBackend(port: Int = 0, dataFile: File = File(DEFAULT_SEED)) {

    private val mapper = jacksonObjectMapper()
    private val data = mapper.readTree(dataFile)
    private val users = data["users"].map { it.deepCopy<ObjectNode>() }.toMutableList()
    private val evaluations = mutableMapOf<String, Evaluation>()
    private val certified = mutableSetOf<Pair<String, String>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    private class Evaluation(val trainingId: String, val userId: String, val answers: MutableMap<String, String> = mutableMapOf())

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newCachedThreadPool { Thread(it, "academy-backend").apply { isDaemon = true } }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    fun isCertified(userId: String, trainingId: String) = (userId to trainingId) in certified

    @Synchronized
    fun user(dni: String): ObjectNode? = users.firstOrNull { it["dni"].asText() == dni }

    private fun userById(userId: String?) = users.firstOrNull { it["userID"].asText() == userId }

    private fun handle(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val parts = it.split("=", limit = 2)
            decode(parts[0]) to decode(parts.getOrElse(1) { "" })
        }
        val path = exchange.requestURI.path
        val asset = File(ASSETS, path.removePrefix("/assets/"))
        val (status, type, bytes) = when {
            path == "/response.php" -> Triple(200, "application/json; charset=utf-8", synchronized(this) { action(query) }.toByteArray())
            path == "/assets/tyc_concurso" -> Triple(200, "text/plain; charset=utf-8", data["rules"].asText().toByteArray())
            path.startsWith("/assets/") && asset.isFile -> Triple(200, "image/png", asset.readBytes())
            else -> Triple(404, "text/plain; charset=utf-8", "Not found".toByteArray())
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    private fun action(q: Map<String, String>): String = when (q["action"]) {
        "submit_registro" -> register(q)
        "submit_login" -> login(q)
        "submit_regid" -> registerToken(q)
        "obtener_empresas" -> ok("", rows = data["companies"].toList())
        "get_updates" -> updates(q["table"].orEmpty(), q["serverupdate"].orEmpty())
        "obtener_datos_entrenamiento_nuevo" -> trainingQuestions(q["entrenamiento_id"].orEmpty())
        "obtener_respuestas" -> answers(q["pregActualID"].orEmpty())
        "realizar_evaluacion" -> evaluate(q["entrenamientoID"].orEmpty(), q["userID"].orEmpty())
        "responder_pregunta" -> answer(q["evaluacionID"].orEmpty(), q["pregActualID"].orEmpty(), q["respID"].orEmpty())
        "check_ganador" -> winner(q["ganador_update"].orEmpty())
        else -> error("Acción inexistente")
    }

    private fun register(q: Map<String, String>): String {
        val fields = listOf("nombre", "dni", "mail", "empresa").map { q[it].orEmpty().trim() }
        if (fields.any { it.isEmpty() }) return error("Debe completar todos los datos")
        if (data["companies"].none { it["id"].asText() == fields[3] }) return error("La empresa no existe")
        if (user(fields[1]) != null) return error("El DNI ya se encuentra registrado")
        val userId = ((users.maxOfOrNull { it["userID"].asInt() } ?: 0) + 1).toString()
        users += mapper.createObjectNode().put("userID", userId).put("nombre", fields[0]).put("dni", fields[1])
            .put("mail", fields[2]).put("empresa", fields[3]).put("regid", q["regid"])
        return ok("Registro exitoso", mapOf("userID" to userId))
    }

    private fun login(q: Map<String, String>): String {
        val user = user(q["dni"].orEmpty()) ?: return error("El DNI ingresado no se encuentra registrado")
        q["regid"]?.let { user.put("regid", it) }
        return ok("Bienvenido", mapOf("userID" to user["userID"].asText()))
    }

    private fun registerToken(q: Map<String, String>): String {
        val user = userById(q["userid"]) ?: return error("Usuario inexistente")
        user.put("regid", q["regid"])
        return ok("Dispositivo registrado")
    }

    private fun updates(table: String, since: String): String {
        val rows = data["tables"][table] ?: return error("Tabla inexistente")
        val changed = rows.filter { since.isEmpty() || it["actualizado"].asText() > since }
        return ok("", rows = changed.map { (it.deepCopy() as ObjectNode).apply { remove("actualizado") } })
    }

    private fun training(id: String) = data["trainings"].firstOrNull { it["id"].asText() == id }

    private fun trainingQuestions(trainingId: String): String {
        val training = training(trainingId) ?: return error("Entrenamiento inexistente")
        val questions = training["preguntas"].map {
            (it.deepCopy() as ObjectNode).apply { remove("respuestas"); put("entrenamientos_id", trainingId) }
        }
        return ok("", mapOf("video" to training["video"].asText(), "entrenamientoID" to trainingId), questions)
    }

    private fun question(id: String): Pair<JsonNode, JsonNode>? = data["trainings"]
        .flatMap { training -> training["preguntas"].map { training to it } }
        .firstOrNull { it.second["id"].asText() == id }

    private fun answers(questionId: String): String {
        val question = question(questionId)?.second ?: return error("Pregunta inexistente")
        return ok("", rows = question["respuestas"].map {
            (it.deepCopy() as ObjectNode).put("preguntas_id", questionId)
        })
    }

    private fun evaluate(trainingId: String, userId: String): String {
        if (training(trainingId) == null) return error("Entrenamiento inexistente")
        if (userById(userId) == null) return error("Usuario inexistente")
        if ((userId to trainingId) in certified) return ok("Usuario Certificado")
        val id = (evaluations.size + 1).toString()
        evaluations[id] = Evaluation(trainingId, userId)
        return ok("Evaluación iniciada", mapOf("evaluacionID" to id))
    }

    private fun answer(evaluationId: String, questionId: String, answerId: String): String {
        val evaluation = evaluations[evaluationId] ?: return error("Evaluación inexistente")
        val (training, question) = question(questionId) ?: return error("Pregunta inexistente")
        if (training["id"].asText() != evaluation.trainingId) return error("La pregunta no es de esta evaluación")
        if (question["respuestas"].none { it["id"].asText() == answerId }) return error("Respuesta inexistente")
        evaluation.answers[questionId] = answerId
        val allRight = training["preguntas"].all { q ->
            q["respuestas"].any { it["correcta"].asInt() == 1 && it["id"].asText() == evaluation.answers[q["id"].asText()] }
        }
        if (allRight) certified += evaluation.userId to evaluation.trainingId
        return ok("Respuesta registrada")
    }

    private fun winner(since: String): String {
        val draw = data["draws"].filter { it["serverupdate"].asText() > since }.maxByOrNull { it["serverupdate"].asText() }
            ?: return error("No hay nuevos ganadores")
        return ok("Nuevo ganador", draw)
    }

    private fun ok(message: String, arrayData: Any = emptyMap<String, Any>(), rows: List<JsonNode> = emptyList()) =
        envelope("ok", message, arrayData, rows)

    private fun error(message: String) = envelope("error", message, emptyMap<String, Any>(), emptyList())

    private fun envelope(status: String, message: String, arrayData: Any, rows: List<JsonNode>): String {
        val content = linkedMapOf<String, String>("data" to data["serverupdate"].asText())
        rows.forEach { content[it["id"].asText()] = mapper.writeValueAsString(it) }
        return mapper.writeValueAsString(mapOf(
            "status" to status,
            "content" to mapOf("mgs" to message, "toclose" to 0, "hasArray" to if (rows.isEmpty()) 0 else 1),
            "arrayData" to arrayData,
            "arrayContent" to content))
    }
}

fun main(args: Array<String>) {
    val backend = AcademyBackend(args.getOrNull(0)?.toInt() ?: 0, File(args.getOrNull(1) ?: DEFAULT_SEED))
    println("Academy backend listening on ${backend.baseUrl}")
}
