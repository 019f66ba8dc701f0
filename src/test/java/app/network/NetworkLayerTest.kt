/*
 * Two Robolectric tests of the app's HTTP layer against JDK servers on the loopback address. The
 * first answers every path with a fixed token reply, records the path and headers of the request,
 * and checks the headers the API services add. The second serves TLS with a freshly generated
 * self-signed key that the client trusts. That leaves the certificate pin of the app's Retrofit
 * client as the only thing that can fail the call.
 */
package app.network

import app.prefs.AppPreferences
import app.rxutil.unwrapResponse
import club.backend.Backend
import com.quanotec.club.helperPackages.datasync.apis.DataSyncApiService
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import fcm.FcmRequest
import fcm.FcmResponse
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Dns
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's API calls carry the device and token headers, and a pinned host with another key fails. */
@RunWith(RobolectricTestRunner::class)
class NetworkLayerTest {
    /**
     * A success envelope whose data is the FcmResponse the first test unwraps; its fcmToken must
     * equal what that test asserts.
     */
    private val answer = """{"success":true,"data":{"fcmToken":"fcm-1","client":"demoapp","deviceId":"","platform":"0"}}"""

    private fun reply(exchange: HttpExchange) {
        val body = answer.toByteArray()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    @Test
    fun fcmTokenPushCarriesDeviceAndTokenHeaders() {
        // ApiServices builds each API once, so this server takes the port of the JVM's backend stand-in.
        val port = Backend.start().let { it.stop(); URL(it.url()).port }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        var headers: Map<String, List<String>> = emptyMap()
        var path = ""
        // Keeps the last request's headers and path for the assertions made after the call.
        server.createContext("/") { headers = HashMap(it.requestHeaders); path = it.requestURI.path; reply(it) }
        server.start()
        System.setProperty("club.backend", "http://127.0.0.1:${server.address.port}/")
        AppPreferences.putString("tpclub_login_token", "login-token-1")
        try {
            val data = ApiServices.dataSyncApi.value.updateFCMToken(FcmRequest("fcm-1")).unwrapResponse().blockingGet()
            assertEquals("fcm-1", (data as FcmResponse).fcmToken)
        } finally {
            server.stop(0)
        }
        assertEquals("/api-consumer.payapp.example/customer/fcm/token", path)
        // HttpServer capitalises only the first letter of a header name, so the headers are looked
        // up as Token, Platform, Installid and Device.
        assertEquals(listOf("login-token-1"), headers["Token"])
        assertEquals(listOf("0"), headers["Platform"])
        assertTrue(headers["Installid"]!!.single().isNotEmpty())
        assertTrue(headers["Device"]!!.single().isNotEmpty())
    }

    @Test
    fun pinnedHostWithAnotherKeyFailsTheCall() {
        // A server on this machine with its own self-signed key, trusted by the test's client
        val store = File.createTempFile("server", ".p12").apply { delete() }
        // keytool from the running JDK writes an RSA pair with a self-signed CN=localhost
        // certificate, valid 2 days; waitFor blocks until it is written.
        ProcessBuilder(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "s",
            "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12",
            "-keystore", store.path, "-storepass", "secret").inheritIO().start().waitFor()
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "secret".toCharArray()) } }
        val tls = SSLContext.getInstance("TLS")
        // The same keystore serves as the trust store, so the client accepts exactly this server's
        // certificate.
        val trust = TrustManagerFactory.getInstance("PKIX").apply { init(keys) }.trustManagers[0] as X509TrustManager
        tls.init(KeyManagerFactory.getInstance("PKIX").apply { init(keys, "secret".toCharArray()) }.keyManagers, arrayOf(trust), null)
        val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.httpsConfigurator = HttpsConfigurator(tls)
        server.createContext("/") { reply(it) }
        server.start()
        try {
            // The app's client for the CLUB host, reaching this server instead of the real one
            val retrofit = RetrofitProvider.getRetrofit("https://api-consumer.payapp.example:${server.address.port}/", true)
            val client = (retrofit.callFactory() as OkHttpClient).newBuilder()
                .dns(object : Dns { override fun lookup(hostname: String) = listOf(InetAddress.getLoopbackAddress()) })
                .sslSocketFactory(tls.socketFactory, trust)
                .hostnameVerifier { _, _ -> true }
                .build()
            retrofit.newBuilder().client(client).build().create(DataSyncApiService::class.java)
                .updateFCMToken(FcmRequest("fcm-1")).blockingGet()
            fail("the call went through")
        } catch (e: RuntimeException) {
            // The pinning error reaches here as a RuntimeException from blockingGet, and its text
            // is what is matched.
            assertTrue(e.toString(), e.toString().contains("Certificate pinning failure"))
        } finally {
            server.stop(0)
            store.delete()
        }
    }
}
