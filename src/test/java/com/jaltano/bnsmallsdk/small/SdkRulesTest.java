/*
 * Checks the formulas behind init and the game data calls: the request sign, how the uid is built
 * from the device, and what the game is answered when the server refuses a request or cannot be
 * reached. Each expected value is computed here with the JDK and compared with what the SDK gives.
 */
package com.jaltano.bnsmallsdk.small;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.jaltano.basecompose.utils.ManifestUtils;
import com.jaltano.basecompose.utils.SharePreUtils;
import com.jaltano.bnsmallsdk.BaseModel;
import com.jaltano.bnsmallsdk.SdkTestBase;
import com.jaltano.bnsmallsdk.utils.DeviceInfoManager;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** The rules init and the game data rest on: the sign, the uid, the server's answer codes. */
public class SdkRulesTest extends SdkTestBase {

    /**
     * MD5 over the UTF-8 bytes, so "中" counts as three bytes.
     */
    static byte[] md5(String text) throws Exception {
        return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void signIsMd5OfSortedPairsAndSecret() throws Exception {
        ManifestUtils.init(activity);
        // Loads the secret from the meta-data read on the line above; getSign appends it.
        assertTrue(BnSmallManager.getInstance().setDataFromManifest());
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", null);
        params.put("c", "中");
        // The keys are sorted as a, b, c and each is written key^value, with null as "null". They
        // are joined with nothing between them and followed by the secret. %032x keeps the
        // digest's leading zeros at 32 hex digits.
        String expected = String.format("%032x", new BigInteger(1, md5("a^nullb^2c^中standin-secret-10001")));
        assertEquals(expected, BaseModel.getSign(params));
    }

    @Test
    public void uidIsSignMd5AndChecksumAndStable() throws Exception {
        initSdk();
        String uid = BnSmallManager.getInstance().getUid();
        // After the "bn" prefix, the uid decodes to 16 digest bytes followed by one checksum byte.
        byte[] raw = Base64.getUrlDecoder().decode(uid.substring(2));
        byte[] digest = md5(DeviceInfoManager.getInstance().getDeviceUUID());
        assertArrayEquals(digest, Arrays.copyOf(raw, 16));
        int[] keys = {3, 1, 4, 1, 5, 9, 2, 6, 5, 3, 5, 8, 9, 7, 9, 3};
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            // Each unsigned digest byte is weighted by its key, and the sum is taken modulo 255
            // below.
            sum += (digest[i] & 0xFF) * keys[i];
        }
        assertEquals(17, raw.length);
        assertEquals(sum % 255, raw[16] & 0xFF);
        // Built again from the device once the cached uid is gone: the same uid.
        SharePreUtils.remove(Constant.BN_SMALL_UID);
        // getOrCreateUid rebuilds the uid from the device id when none is cached, and the result
        // matches the first one.
        assertEquals(uid, BnSmallManager.getInstance().getOrCreateUid());
    }

    @Test
    public void serverRefusalAndFailedRequestAnswerZero() throws Exception {
        Bundle metaData = InitJobTest.metaData(activity);
        metaData.putString(Constant.BN_SMALL_SECRET, "wrong-secret");
        try {
            // Refused with nothing cached: init fails.
            assertEquals(Constant.CODE_ERROR, (int) initSdk().codes.get(0));
            Results save = new Results();
            BnSmallSdk.getInstance().saveGameData("x", save);
            assertEquals(Constant.CODE_ERROR, (int) save.await(1).codes.get(0));
            // The server's own message is passed on to the game.
            assertEquals("wrong sign", save.last().getString(Constant.MSG));
        } finally {
            metaData.putString(Constant.BN_SMALL_SECRET, "standin-secret-10001");
        }
        InitJobTest.serverDown();
        Results save = new Results();
        BnSmallSdk.getInstance().saveGameData("x", save);
        assertEquals(Constant.CODE_ERROR, (int) save.await(1).codes.get(0));
        // A request that never reaches the server answers with a message prefixed "[-1] ".
        assertTrue(save.last().getString(Constant.MSG).startsWith("[-1] "));
    }
}
