/*
 * Integration tests that call RedisSDK's three factory methods against local servers and check
 * where the data ends up. Standalone and sentinel writes are checked through separate standalone
 * templates aimed at a given port and database. The cluster test reads back through the same
 * template, and one test checks that a client call produces Lettuce events in a JFR recording.
 */
package uml.tech.bigdata.sdkredis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import jdk.jfr.Recording;
import jdk.jfr.consumer.RecordingFile;

import org.junit.Test;

import uml.tech.bigdata.sdkredis.ext.StringRedisTemplateExt;

/** Runs against the Redis servers that .ci/redis starts. */
public class RedisSDKTest {

    private final RedisSDK redisSDK = new RedisSDK();

    @Test
    public void standaloneWritesToItsDatabase() {
        redisSDK.standalone("127.0.0.1", 6390, 3).opsForValue().set("standalone", "three");
        assertEquals("three", redisSDK.standalone("127.0.0.1", 6390, 3).opsForValue().get("standalone"));
        // Database 4 on the same server must not see the key written to database 3, which shows
        // the index selects the database.
        assertNull(redisSDK.standalone("127.0.0.1", 6390, 4).opsForValue().get("standalone"));
    }

    @Test
    public void sentinelWritesToTheMaster() {
        redisSDK.sentinel("mymaster", "127.0.0.1:26391", 5).opsForValue().set("sentinel", "five");
        // Reading straight from port 6391 passes only if the sentinel sent the write to the server
        // on that port.
        assertEquals("five", redisSDK.standalone("127.0.0.1", 6391, 5).opsForValue().get("sentinel"));
    }

    @Test
    public void clusterReadsBackKeysOfOtherSlots() {
        // Two seed addresses are given, and the values name the node each key is expected on. The
        // assertions check only that each key reads back through the same template.
        StringRedisTemplateExt cluster = redisSDK.cluster("127.0.0.1:7001,127.0.0.1:7002");
        cluster.opsForValue().set("a", "on 7003");
        cluster.opsForValue().set("b", "on 7001");
        assertEquals("on 7003", cluster.opsForValue().get("a"));
        assertEquals("on 7001", cluster.opsForValue().get("b"));
    }

    @Test
    public void lettuceEventsAreRecordedInJfr() throws Exception {
        Path file = Files.createTempFile("lettuce", ".jfr");
        try (Recording recording = new Recording()) {
            recording.start();
            // The key need not exist; only client activity between start and stop matters.
            redisSDK.standalone("127.0.0.1", 6390, 0).opsForValue().get("jfr");
            recording.stop();
            recording.dump(file);
        }
        // The recording dumped above is searched for any event type name in the io.lettuce
        // namespace.
        assertTrue(RecordingFile.readAllEvents(file).stream()
                .anyMatch(event -> event.getEventType().getName().startsWith("io.lettuce")));
    }

}
