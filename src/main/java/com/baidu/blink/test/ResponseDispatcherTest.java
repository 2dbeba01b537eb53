/*
 * Exercises the shared ResponseDispatcher singleton by pushing responses built from bare packet
 * headers with chosen sequence ids, then either popping them or waiting, and checking its sorted
 * id list, response map, expected-next counter and re-pull list. Every test starts with reset()
 * because the singleton keeps its state from one test method to the next. The pop-driven tests
 * also turn continued dispatching off before pushing. The two re-pull tests leave that setting
 * alone and instead sleep before checking. generateResponse is the single source of input and sets
 * nothing but the sequence id.
 */
package com.baidu.blink.test;

import android.os.SystemClock;
import android.test.InstrumentationTestCase;

import com.baidu.blink.msg.protocol.BLinkPacket;
import com.baidu.blink.msg.protocol.BLinkPacketHeader;
import com.baidu.blink.msg.protocol.Message;
import com.baidu.blink.msg.response.BLinkBaseResponse;
import com.baidu.blink.net.ResponseDispatcher;

public class ResponseDispatcherTest extends InstrumentationTestCase {

    @Override
    public void setUp() throws Exception {
        super.setUp();
    }

    /**
     * Expects a single pushed id to be stored both in the map and as the only sorted id, and after
     * one pop expects both to be empty and the expected next id to be the popped id plus one: 3
     * gives 4.
     */
    public void testPushOneResponse() {
        ResponseDispatcher.getInstance().reset();
        ResponseDispatcher.getInstance().setContinueDispatching(false);
        
        BLinkBaseResponse response = generateResponse(3);
        ResponseDispatcher.getInstance().pushResponse(response);

        assertNotNull(ResponseDispatcher.getInstance().getResponseMap().get(3));
        assertEquals(1, ResponseDispatcher.getInstance().getSortedSeqs().size());
        assertEquals(3, ResponseDispatcher.getInstance().getSortedSeqs().get(0).intValue());
        assertNotNull(ResponseDispatcher.getInstance().popResponse());
        assertEquals(0, ResponseDispatcher.getInstance().getSortedSeqs().size());
        assertEquals(0, ResponseDispatcher.getInstance().getResponseMap().size());
        assertEquals(4, ResponseDispatcher.getInstance().getExpectNext().get());
    }

    /**
     * Ids 1 to 9 are pushed but popResponse is called ten times, one more than there are
     * responses. The expected next id of 10 is one past the last id, so the extra call is expected
     * to leave the counter unchanged.
     */
    public void testPushMultResponse() {
        ResponseDispatcher.getInstance().reset();
        ResponseDispatcher.getInstance().setContinueDispatching(false);
        
        for (int i = 1; i < 10; i++) {
            BLinkBaseResponse response = generateResponse(i);
            ResponseDispatcher.getInstance().pushResponse(response);
        }

        for (int i = 0; i < 10; i++) {
            ResponseDispatcher.getInstance().popResponse();
        }
        
        assertEquals(10, ResponseDispatcher.getInstance().getExpectNext().get());
    }

    /**
     * Half the pushed responses are popped before the second reset, so reset is checked against a
     * partly drained state. Afterwards the expected next id is -1, the value it holds before any
     * pop.
     */
    public void testReset() {
        ResponseDispatcher.getInstance().reset();
        ResponseDispatcher.getInstance().setContinueDispatching(false);

        for (int i = 1; i < 10; i++) {
            BLinkBaseResponse response = generateResponse(i);
            ResponseDispatcher.getInstance().pushResponse(response);
        }

        for (int i = 0; i < 5; i++) {
            ResponseDispatcher.getInstance().popResponse();
        }
        
        ResponseDispatcher.getInstance().reset();
        
        assertEquals(0, ResponseDispatcher.getInstance().getSortedSeqs().size());
        assertEquals(0, ResponseDispatcher.getInstance().getResponseMap().size());
        assertEquals(-1, ResponseDispatcher.getInstance().getExpectNext().get());
    }

    /**
     * Pushes 3 and 5, leaving 4 missing, then blocks the test thread for six seconds. By then the
     * dispatcher is expected to have moved past 3, stopped at the gap, and listed 4 as the one id
     * to pull again.
     */
    public void testRepoll() {
        ResponseDispatcher.getInstance().reset();

        BLinkBaseResponse response = generateResponse(3);
        ResponseDispatcher.getInstance().pushResponse(response);
        BLinkBaseResponse response1 = generateResponse(5);
        ResponseDispatcher.getInstance().pushResponse(response1);
        
        SystemClock.sleep(6000);
        assertEquals(1, ResponseDispatcher.getInstance().getRePullingSeqIds().size());
        assertEquals((Integer)4, ResponseDispatcher.getInstance().getRePullingSeqIds().get(0));
        assertEquals(4, ResponseDispatcher.getInstance().getExpectNext().get());

    }

    /**
     * With 3, 5, 7 and 9 pushed the gaps are 4, 6 and 8, so three ids are expected in the re-pull
     * list with the lowest first, while the expected next id stays at the first gap, 4.
     */
    public void testMultRepoll() {
        ResponseDispatcher.getInstance().reset();

        BLinkBaseResponse response = generateResponse(3);
        ResponseDispatcher.getInstance().pushResponse(response);
        BLinkBaseResponse response1 = generateResponse(5);
        ResponseDispatcher.getInstance().pushResponse(response1);
        BLinkBaseResponse response2 = generateResponse(7);
        ResponseDispatcher.getInstance().pushResponse(response2);
        BLinkBaseResponse response3 = generateResponse(9);
        ResponseDispatcher.getInstance().pushResponse(response3);

        SystemClock.sleep(6000);
        assertEquals(3, ResponseDispatcher.getInstance().getRePullingSeqIds().size());
        assertEquals((Integer)4, ResponseDispatcher.getInstance().getRePullingSeqIds().get(0));
        assertEquals(4, ResponseDispatcher.getInstance().getExpectNext().get());
    }

    /**
     * After ids 1 to 9 are pushed and five popped, the expected id is 6; calling checkAndIncrement
     * with that same value is expected to move it to 7.
     */
    public void testcheckAndIncrement() {
        ResponseDispatcher.getInstance().reset();
        ResponseDispatcher.getInstance().setContinueDispatching(false);

        for (int i = 1; i < 10; i++) {
            BLinkBaseResponse response = generateResponse(i);
            ResponseDispatcher.getInstance().pushResponse(response);
        }

        for (int i = 0; i < 5; i++) {
            ResponseDispatcher.getInstance().popResponse();
        }

        assertEquals(6, ResponseDispatcher.getInstance().getExpectNext().get());
        
        ResponseDispatcher.getInstance().checkAndIncrement(6);

        assertEquals(7, ResponseDispatcher.getInstance().getExpectNext().get());

    }

    /**
     * Builds a response whose sourcePacket carries only a header with the given sequence id and an
     * empty Message, which is enough for the pushes made in this class.
     */
    public BLinkBaseResponse generateResponse(int seqId) {
        BLinkPacketHeader header = new BLinkPacketHeader();
        header.setSeqId(seqId);
        BLinkPacket packet = new BLinkPacket(header, new Message());
        BLinkBaseResponse response = new BLinkBaseResponse();
        response.sourcePacket = packet;
        return response;
    }
}
