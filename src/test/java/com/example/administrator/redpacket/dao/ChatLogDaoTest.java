/*
 * Checks ChatLogDao's local conversation list: insert keeps one row per user and peer, replacing
 * the older summary and time, and select returns only the given user's rows.
 */
package com.example.administrator.redpacket.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.example.administrator.redpacket.modlues.chat.bean.Message2Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatLogDaoTest {

    /**
     * Builds a private-chat bean (chat "1") for the given peer, with a nickname derived from the
     * peer id and one new message.
     */
    private static Message2Bean privateChat(String peer, String summary, String time) {
        Message2Bean bean = new Message2Bean();
        bean.setChat("1");
        bean.setObject_uid(peer);
        bean.setObject_nickname("peer" + peer);
        bean.setSummary(summary);
        bean.setLastdateline(time);
        bean.setNewnum("1");
        return bean;
    }

    @Test
    public void insertKeepsOneRowPerConversationAndSelectIsPerUser() {
        Context context = RuntimeEnvironment.getApplication();
        // Two inserts for u1 with the same peer, then one for u2 with that peer. u1 must end with
        // a single row holding the later "again" summary and time, u2 with its own single row, and
        // an empty user id with no rows.
        ChatLogDao.insert(context, "u1", privateChat("7", "hello", "1500000000"));
        ChatLogDao.insert(context, "u1", privateChat("7", "again", "1500000100"));
        ChatLogDao.insert(context, "u2", privateChat("7", "other user", "1500000200"));

        List<Message2Bean> mine = ChatLogDao.select(context, "u1");
        assertEquals(1, mine.size());
        assertEquals("again", mine.get(0).getSummary());
        assertEquals("1500000100", mine.get(0).getLastdateline());
        assertEquals(1, ChatLogDao.select(context, "u2").size());
        assertEquals(0, ChatLogDao.select(context, "").size());
    }
}
