// Stand-in for the DordeVik backend API server: a small in-memory HTTP server (JDK HttpServer) seeded from seed.json.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import javax.imageio.ImageIO

class User(
    val id: Int, var name: String, var phone: String, var blood: String, var dob: String, var gender: String,
    var profile: String, var address: String, val email: String, val password: String?, val access_token: String,
    val role: Int, val qrcode: String?, val status: Int, var point: Double, val created_at: String, var updated_at: String
)

data class Ride(
    val id: Int, val name: String, val km: Int, val vendor_id: Int, val image: String, val start: String, val end: String,
    val start_point: String, val end_point: String, val remarks: String, val status: Int, val whatsapp_link: String?,
    val created_at: String, val update_at: String
)

class Offer(
    val offer_id: Int, val vendor_id: Int, val title: String, val description: String, val terms: String, val status: Int,
    val image: String?, val start_date: String?, val end_date: String?
)

class Track(
    val id: Int, val user_id: Int, val track_name: String, val time: String, val speed: String, val distance: Double,
    val image: String, val activity_type: String?, val created_at: String
)

class Join(val user_id: Int, val ride_id: Int, val km: Int, val created_at: String)

class Transfer(val id: Int, val user_id: Int, val beneficiary_id: Int, val point: Double, val created_at: String)

class State(
    val users: MutableList<User> = mutableListOf(), val rides: MutableList<Ride> = mutableListOf(),
    val offers: MutableList<Offer> = mutableListOf(), val tracks: MutableList<Track> = mutableListOf(),
    val joins: MutableList<Join> = mutableListOf(), val transfers: MutableList<Transfer> = mutableListOf()
)

private class Answer(val code: Int, val body: Any, val type: String = "application/json; charset=utf-8")

object Backend {
    private val gson = Gson()
    private var server: HttpServer? = null
    internal var state = load()

    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        server = running
        return "http://127.0.0.1:${running.address.port}/"
    }

    @Synchronized
    fun reset() {
        state = load()
    }

    private fun load(): State {
        val seed = Backend::class.java.getResourceAsStream("seed.json")
            ?: error("backend/seed.json is not on the classpath")
        return seed.reader().use { gson.fromJson(it, State::class.java) }
    }

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            synchronized(this) { route(exchange) }
        } catch (e: Exception) {
            fail(500, e.toString())
        }
        val bytes = answer.body as? ByteArray ?: gson.toJson(answer.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Answer {
        val path = ex.requestURI.path
        if (path.startsWith("/qrcode/")) return qrCode(path.removePrefix("/qrcode/"))
        val parts = path.removePrefix("/api/").split("/")
        val p = params(ex.requestURI.rawQuery) + params(ex.requestBody.reader().readText())
        val call = "${ex.requestMethod} ${parts[0]}"
        when (call) {
            "POST login" -> return login(p["email"], p["password"])
            "POST do_register" -> return register(p["email"] ?: "", p["name"] ?: "", p["password"])
            "GET forgot_password_link" -> return forgotPassword(p["email"])
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        state.users.find { !token.isNullOrEmpty() && it.access_token == token } ?: return fail(401, "Unauthenticated.")
        return when (call) {
            "GET get_user" -> ok("data" to state.users.filter { it.role == p["role"]?.toInt() }.map { data(it) })
            "PUT profile" -> updateProfile(parts[1].toInt(), p)
            "GET ride" -> rides(p.getValue("index").toInt(), p.getValue("user_id").toInt())
            "POST participate" -> participate(p.getValue("user_id").toInt(), p.getValue("ride_id").toInt(), p["km"]?.toInt() ?: 0)
            "POST history" -> addTrack(p)
            "GET history" -> history(p.getValue("id").toInt(), p["limit"]?.toInt() ?: 10, p["index"]?.toInt() ?: 0)
            "GET get_payment_history" -> paymentHistory(parts[1].toInt(), parts[2].toInt())
            "GET transfer_point" -> transfer(p.getValue("user_id").toInt(), p["email"] ?: "", p.getValue("point").toDouble(), p["date"] ?: now())
            "GET get_offer" -> offers(parts[1].toInt())
            else -> fail(404, "Not found: ${ex.requestMethod} $path")
        }
    }

    private fun login(email: String?, password: String?): Answer {
        val user = state.users.find { it.email.equals(email, true) && it.password != null && it.password == password }
            ?: return fail(400, "Invalid email or password.")
        return ok("message" to "Login successful.", "data" to data(user))
    }

    private fun register(email: String, name: String, password: String?): Answer {
        val existing = state.users.find { it.email.equals(email, true) }
        if (existing != null) {
            return if (password == null) ok("message" to "Login successful.", "data" to data(existing))
            else fail(400, "The email has already been taken.")
        }
        val id = (state.users.maxOfOrNull { it.id } ?: 0) + 1
        val user = User(id, name, "", "", "", "", "", "", email, password, UUID.randomUUID().toString().replace("-", ""),
            1, "$id.png", 1, 0.0, now(), now())
        state.users.add(user)
        return ok("message" to "Registration successful.", "data" to data(user))
    }

    private fun forgotPassword(email: String?): Answer {
        if (state.users.none { it.email.equals(email, true) }) return fail(404, "No member is registered with this email.")
        return ok("message" to "A password reset link has been sent to $email.")
    }

    private fun updateProfile(id: Int, p: Map<String, String>): Answer {
        val user = state.users.find { it.id == id } ?: return fail(404, "User not found.")
        user.apply {
            name = p["name"] ?: name
            phone = p["phone"] ?: phone
            blood = p["blood"] ?: blood
            dob = p["dob"] ?: dob
            gender = p["gender"] ?: gender
            profile = p["profile"] ?: profile
            address = p["address"] ?: address
            updated_at = now()
        }
        return ok("message" to "Profile updated.", "data" to data(user))
    }

    private fun rides(index: Int, userId: Int): Answer {
        val page = state.rides.drop(index).take(10).map { ride ->
            if (state.joins.any { it.user_id == userId && it.ride_id == ride.id }) ride.copy(status = 2) else ride
        }
        return ok("message" to "Rides fetched.", "data" to page)
    }

    private fun participate(userId: Int, rideId: Int, km: Int): Answer {
        val ride = state.rides.find { it.id == rideId } ?: return fail(404, "Ride not found.")
        if (state.joins.any { it.user_id == userId && it.ride_id == rideId }) return fail(400, "You have already joined this ride.")
        state.joins.add(Join(userId, rideId, km, now()))
        return ok("message" to "You have joined ${ride.name}.")
    }

    private fun addTrack(p: Map<String, String>): Answer {
        val track = Track((state.tracks.maxOfOrNull { it.id } ?: 0) + 1, p.getValue("user_id").toInt(), p["track_name"] ?: "",
            p["time"] ?: "", p["speed"] ?: "", p["distance"]?.toDoubleOrNull() ?: 0.0, p["image"] ?: "", p["activity_type"], now())
        state.tracks.add(track)
        return ok("message" to "Track saved.", "data" to listOf(track))
    }

    private fun history(userId: Int, limit: Int, index: Int): Answer {
        val page = state.tracks.filter { it.user_id == userId }.sortedByDescending { it.id }.drop(index).take(limit)
        return ok("message" to "History fetched.", "data" to page)
    }

    private fun paymentHistory(userId: Int, index: Int): Answer {
        val user = state.users.find { it.id == userId } ?: return fail(404, "User not found.")
        val page = state.transfers.filter { it.user_id == userId || it.beneficiary_id == userId }
            .sortedByDescending { it.id }.drop(index).take(10).map { t ->
                mapOf("id" to t.id, "user_id" to t.user_id, "name" to nameOf(t.user_id), "point" to t.point,
                    "beneficiary_id" to t.beneficiary_id, "beneficiary" to nameOf(t.beneficiary_id), "created_at" to t.created_at)
            }
        return ok("message" to "Payment history fetched.", "point" to user.point, "payment_history" to page)
    }

    private fun transfer(userId: Int, email: String, point: Double, date: String): Answer {
        val payer = state.users.find { it.id == userId } ?: return fail(404, "User not found.")
        val payee = state.users.find { it.email.equals(email, true) }
            ?: return fail(400, "No member is registered with the email $email.")
        if (payee.id == payer.id) return fail(400, "You cannot transfer points to yourself.")
        if (payer.point < point) return fail(400, "Not enough points: your balance is ${payer.point}.")
        payer.point -= point
        payee.point += point
        state.transfers.add(Transfer((state.transfers.maxOfOrNull { it.id } ?: 0) + 1, payer.id, payee.id, point, date))
        return ok("message" to "$point points transferred to ${payee.name}.")
    }

    private fun offers(index: Int): Answer {
        val page = state.offers.drop(index).take(10).map { offer ->
            val vendor = state.users.find { it.id == offer.vendor_id }
            gson.toJsonTree(offer).asJsonObject.apply {
                addProperty("vendor_name", vendor?.name)
                addProperty("vendor_email", vendor?.email)
                addProperty("vendor_phone", vendor?.phone)
            }
        }
        return ok("message" to "Offers fetched.", "offer" to page)
    }

    // Answers the member's QR code, which encodes their email, as an 8-bit greyscale PNG.
    private fun qrCode(file: String): Answer {
        val user = state.users.find { it.qrcode == file } ?: return fail(404, "QR code not found.")
        val matrix = QRCodeWriter().encode(user.email, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_BYTE_GRAY)
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xFFFFFF)
        return Answer(200, ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray(), "image/png")
    }

    private fun data(user: User): JsonObject =
        gson.toJsonTree(user).asJsonObject.apply { remove("password"); remove("point") }

    private fun nameOf(id: Int) = state.users.find { it.id == id }?.name ?: ""

    private fun ok(vararg fields: Pair<String, Any>) = Answer(200, mapOf("status" to "SUCCESS", *fields))

    private fun fail(code: Int, message: String) = Answer(code, mapOf("status" to "Error", "message" to message))

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun params(text: String?): Map<String, String> = text.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { it.substringBefore("=").decode() to it.substringAfter("=", "").decode() }

    private fun String.decode() = URLDecoder.decode(this, "UTF-8")
}
