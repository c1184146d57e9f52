package com.cyrelia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrelia.common.net.sq.ServerState;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class SqLoginErrorTest {

    @Test
    public void everyLoginCodeIsItsOwnAndInTheLoginRange() throws Exception {
        Set<Integer> codes = new HashSet<>();
        int count = 0;
        for (Field field : SqLoginError.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !field.getName().startsWith("MODULE_")) {
                int code = field.getInt(null);
                assertTrue(field.getName() + "=" + code, code > 1100 && code < 2000);
                codes.add(code);
                count++;
            }
        }
        assertEquals(count, codes.size());
    }

    @Test
    public void aBanAnswerIsToldApartAndKeepsTheServerMessage() {
        assertTrue(ServerState.isAccountBanned(ServerState.ACCOUNT_BANNED));
        assertFalse(ServerState.isAccountBanned(ServerState.SUCCESS));
        SqLoginError error = SqLoginError.httpRespError(SqLoginError.ACCOUNT_BANNED, ServerState.ACCOUNT_BANNED, "banned until May");
        assertEquals(SqLoginError.ACCOUNT_BANNED, error.code);
        assertEquals("banned until May", error.msg);
        assertEquals(ServerState.ACCOUNT_BANNED, error.originCode);
    }
}
