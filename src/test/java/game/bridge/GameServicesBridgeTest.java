/*
 * Drives the game's 7xxx bridge actions against two local servers that are started once for the
 * whole class: a game service server that holds one redeemable item, and an archive server. Each
 * is reached through a system property set to the address its start() returns. Before every test a
 * fresh GameAct is set up. Each test then sends actions with call and reads the answers with next,
 * by method id and an index that is 1 for the second answer under the same id. The servers are
 * never reset between tests, so rank entries and given codes stay for later tests, until the
 * properties are cleared and both servers are stopped after the last test.
 */
package game.bridge;

import static game.bridge.BridgeTestSupport.call;
import static game.bridge.BridgeTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.common.utils.DevicesUtils;
import com.wellaria.animals.monster.master.mashup.GameAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fenrirex.ArchiveServer;
import gameserver.GameServiceServer;
import modules.GameServiceClient;

/**
 * The game's online services behind the 7xxx bridge: rank lists and redeem codes on the game service
 * (its replacement server), and the cloud save on the archive service.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesBridgeTest {

    private static GameServiceServer services;
    private static ArchiveServer archive;

    @BeforeClass
    public static void startServers() throws Exception {
        services = new GameServiceServer();
        // start() returns the address that GameServiceClient.PROPERTY must hold. It is set before
        // any test builds the game, and withoutTheServiceTheGameHearsTheFailure relies on this
        // property to redirect the client.
        System.setProperty(GameServiceClient.PROPERTY, services.start());
        // The last argument, 1, lets the redeem test get exactly one code for "gold100": a second
        // request for it is expected to answer "3".
        services.addItem("gold100", "100 gold", 1);
        archive = new ArchiveServer(KeyCodec.StringDecoder.decode(new byte[]{}, new byte[]{}));
        System.setProperty("fenrirex.host", archive.start());
    }

    @AfterClass
    public static void stopServers() {
        // The properties are cleared before the servers stop, so a later test class never sees the
        // address of a stopped server.
        System.clearProperty(GameServiceClient.PROPERTY);
        System.clearProperty("fenrirex.host");
        services.stop();
        archive.stop();
    }

    @Before
    public void startTheGame() {
        // A new activity is built for each test, so the bridge runs inside a started app. This
        // does not clear anything on the servers.
        Robolectric.buildActivity(GameAct.class).setup();
    }

    @Test
    public void rankListsRankPlayersByTheChosenProperty() throws Exception {
        // Adds ann to the "weekly" list of game g1 with score 500, ranked by "score". As the only
        // entry so far, ann is expected at rank 1.
        call(7091, "[\"g1\", \"{\\\"score\\\":500,\\\"level\\\":3}\", \"ann\", \"score\", \"weekly\", 2]");
        JSONObject added = next("35", 0);
        assertEquals(0, added.getInt("code"));
        assertEquals(1, new JSONObject(added.getString("result")).getInt("rank"));
        // bob's 800 beats ann's 500 on score, so bob takes rank 1 even though his level is lower.
        // The chosen property orders the list, not level.
        call(7091, "[\"g1\", \"{\\\"score\\\":800,\\\"level\\\":1}\", \"bob\", \"score\", \"weekly\", 2]");
        assertEquals(1, new JSONObject(next("35", 1).getString("result")).getInt("rank"));

        // Reads the list as asked for by ann. total counts both players, with bob first and ann
        // pushed down to 2.
        call(7093, "[\"g1\", \"ann\", \"weekly\", 1, 10, 2, \"score\"]");
        JSONObject page = new JSONObject(next("37", 0).getString("result"));
        assertEquals(2, page.getInt("total"));
        JSONArray list = page.getJSONArray("list");
        assertEquals("bob", list.getJSONObject(0).getString("userId"));
        assertEquals(2, list.getJSONObject(1).getInt("rank"));

        // ann's own place, asked for alone, is now 2 after bob's higher score.
        call(7092, "[\"g1\", \"ann\", \"weekly\", 2, \"score\"]");
        assertEquals(2, new JSONObject(next("36", 0).getString("result")).getInt("rank"));
        // a player not on the list: the service's error code reaches the game
        call(7092, "[\"g1\", \"cid\", \"weekly\", 2, \"score\"]");
        JSONObject missing = next("36", 1);
        // Code 1 here, against 0 for the successful adds, shows that the service's own error code
        // is passed through unchanged.
        assertEquals(1, missing.getInt("code"));

        // the lists of the game, with the player's place (the player is the login account)
        DevicesUtils.setGameLoginAccountId("bob", "", "");
        // With only the game id given, 7090 answers a JSON array of lists. bob leads on score, so
        // his place on "weekly" is 1.
        call(7090, "g1", null, null);
        JSONObject board = new JSONArray(next("34", 0).getString("result")).getJSONObject(0);
        assertEquals("weekly", board.getString("customName"));
        assertEquals(1, board.getInt("rank"));
    }

    @Test
    public void redeemCodesAreGivenCheckedAndUsedOnce() throws Exception {
        call(7188, null);
        JSONObject items = next("55", 0);
        // Redeem answers carry the code as a string. "1" is success, "3" means no code is left,
        // "5" means the code was used again, and "-1" means the service could not be reached. The
        // payload is a JSON string in msg.
        assertEquals("1", items.getString("code"));
        assertEquals("gold100", new JSONArray(items.getString("msg")).getJSONObject(0).getString("id"));

        call(7189, "gold100", null, null);
        JSONObject given = next("56", 0);
        assertEquals("1", given.getString("code"));
        // The code given here is checked and then used further down.
        String code = new JSONObject(given.getString("msg")).getString("code");
        // the item had one code to give
        call(7189, "gold100", null, null);
        assertEquals("3", next("56", 1).getString("code"));

        call(7190, code, null, null);
        JSONObject checked = next("57", 0);
        assertEquals("1", checked.getString("code"));
        // Checking a code does not use it, so used is still false afterwards.
        assertTrue(checked.getString("msg").contains("\"used\":false"));
        call(7191, "gold100", code, null);
        assertEquals("1", next("58", 0).getString("code"));
        // The same item and code, now sent as a JSON array, count as a second use and answer "5".
        // A code works only once, whichever entry carries it.
        call(7191, null, null, new JSONArray().put("gold100").put(code).toString());
        assertEquals("5", next("58", 1).getString("code"));
    }

    @Test
    public void cloudSaveUploadPullAndDelete() throws Exception {
        // Uploads the value under key slot1, and the answer under "49" is code 1. Pulling slot1
        // with 7165 then gives the same text back in value.
        call(7164, "slot1", "{\"coins\":9}", null);
        assertEquals(1, next("49", 0).getInt("code"));
        call(7165, "slot1", null, null);
        assertEquals("{\"coins\":9}", next("50", 0).getString("value"));
        // Pulls several keys in one call tagged "m1". The answer comes under the same id "50" as a
        // single pull and is told apart by its mark.
        call(7212, "m1", "slot1,slot2", null);
        JSONObject batch = next("50", 1);
        assertEquals("m1", batch.getString("mark"));
        // Deleting answers under "51" with the removed keys.
        call(7166, "slot1", null, null);
        assertEquals("slot1", next("51", 0).getString("keys"));
    }

    @Test
    public void withoutTheServiceTheGameHearsTheFailure() throws Exception {
        // The real address is kept so that the finally block can restore it, because the other
        // tests share both the server and the property.
        String host = System.getProperty(GameServiceClient.PROPERTY);
        // Port 1 on loopback, where nothing is expected to listen, so the connection fails.
        System.setProperty(GameServiceClient.PROPERTY, "http://127.0.0.1:1");
        try {
            call(7188, null);
            // A connection failure reaches the game as code "-1", which is distinct from the
            // service's own answers.
            assertEquals("-1", next("55", 0).getString("code"));
        } finally {
            System.setProperty(GameServiceClient.PROPERTY, host);
        }
    }
}
