package com.example.petrolheadtalk

import android.content.ComponentName
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.*
import com.example.petrolheadtalk.data.api.SessionManager
import com.example.petrolheadtalk.data.models.*
import com.example.petrolheadtalk.service.VoiceChatService
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<PetrolHeadApp>()
    private val session = SessionManager(app)
    private val server = MockWebServer()
    private val answers = mutableMapOf<String, MockResponse>()
    private val user = """{"id":"u1","default_name":"Max"}"""
    private val group = """{"id":"g1","name":"Eifel","invite_code":"AB12","max_members":8}"""

    @Before fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answers["${request.method} ${request.path}"] ?: MockResponse().setResponseCode(404)
        }
        session.serverUrl = server.url("").toString().trimEnd('/')
        answer("GET /api/groups", "[$group]")
    }

    @After fun tearDown() = server.shutdown()

    private fun answer(call: String, body: String, code: Int = 200) {
        answers[call] = MockResponse().setResponseCode(code).setBody(body)
    }

    private fun launch(loggedIn: Boolean = true) {
        if (loggedIn) session.saveSession("t1", User("u1", "Max"))
        ActivityScenario.launch(MainActivity::class.java)
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text, true).fetchSemanticsNodes().isNotEmpty() }

    // authorization and body of the next request to call
    private fun request(call: String) = generateSequence { server.takeRequest() }
        .first { "${it.method} ${it.path}" == call }.run { "${getHeader("Authorization")} ${body.readUtf8()}" }

    @Test fun registerShowsTheServerErrorThenLandsOnTheGroupList() {
        answer("POST /api/devices/register", "", 500)
        launch(loggedIn = false)
        compose.onNodeWithText("Fahrername").performTextInput("Max")
        click("Registrieren")
        waitFor("Verbindung fehlgeschlagen")
        answer("POST /api/devices/register", """{"error":"Name vergeben"}""", 400)
        click("Registrieren")
        waitFor("Name vergeben")
        answer("POST /api/devices/register", """{"token":"t9","user":$user}""")
        click("Registrieren")
        waitFor("Code: AB12")
        assertEquals("""null {"device_name":"robolectric","driver_name":"Max"}""", request("POST /api/devices/register"))
        assertEquals("Bearer t9 ", request("GET /api/groups"))
    }

    @Test fun pairingShowsTheTokenThenLandsOnTheGroupListWhenConfirmed() {
        answer("POST /api/pairing/init", """{"pairing_token":"p1"}""")
        launch(loggedIn = false)
        click("Mit Hauptgerät koppeln")
        waitFor("Pairing-Code: p1")
        answer("GET /api/pairing/p1", """{"status":"confirmed","token":"t2","user":$user}""")
        waitFor("Code: AB12")
        assertEquals("t2", session.token)
    }

    @Test fun groupListShowsCardsAndCreateReloadsIt() {
        launch()
        waitFor("Code: AB12 • Max: 8 Fahrer")
        answer("POST /api/groups", group)
        answer("GET /api/groups", """[$group,{"id":"g2","name":"Alpen","invite_code":"CD34","max_members":8}]""")
        click("Gruppe erstellen")
        compose.onNodeWithText("Gruppenname").performTextInput("Alpen")
        click("Erstellen")
        waitFor("Code: CD34")
        assertEquals("""Bearer t1 {"name":"Alpen","display_name":"Max"}""", request("POST /api/groups"))
    }

    @Test fun logoutClearsTheSession() {
        launch()
        click("Abmelden")
        compose.onNodeWithText("Registrieren").assertExists()
        assertFalse(session.isLoggedIn)
    }

    @Test fun choosingAGroupStartsTheServiceAndLeavingStopsIt() {
        launch()
        waitFor("Code: AB12")
        click("Eifel")
        compose.onNodeWithText("Verbinde...").assertExists()
        val extras = shadowOf(app).nextStartedService.extras!!
        assertEquals(
            listOf("g1", "Eifel", session.serverUrl, "t1", "u1", "Max"),
            listOf("groupId", "groupName", "serverUrl", "authToken", "userId", "defaultName").map { extras.getString(it) }
        )
        compose.onNodeWithContentDescription("Raum verlassen").performClick()
        waitFor("Code: AB12")
        assertEquals(VoiceChatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test fun runningServiceJoinsTheRoomOpensTheDrivingScreenAndLeavesWhenDestroyed() {
        answer("POST /api/groups/g1/voice", """{"members":["Max","Ben"]}""")
        answer("DELETE /api/groups/g1/voice", "{}")
        VoiceChatService.start(app, "g1", "Eifel", session.serverUrl, "t1", "u1", "Max")
        val service = Robolectric.buildService(VoiceChatService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        assertEquals("Eifel", shadowOf(service.get()).lastForegroundNotification.extras.getString("android.title"))
        assertEquals(Group("g1", "Eifel"), VoiceChatService.activeGroup.value)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, VoiceChatService::class.java), service.get().onBind(null))
        launch()
        waitFor("Im Funkraum: Max, Ben")
        assertEquals("""Bearer t1 {"user_id":"u1","display_name":"Max"}""", request("POST /api/groups/g1/voice"))
        service.destroy()
        assertNull(VoiceChatService.activeGroup.value)
        assertEquals("Bearer t1 ", request("DELETE /api/groups/g1/voice"))
    }
}
