package com.alnerel.tattoodesigns.data;

import static org.junit.Assert.*;

import org.junit.Test;

public class ByteStringTest {
    @Test
    public void copiesComparesHashesAndReads() throws Exception {
        byte[] source = {1, 2};
        ByteString bytes = ByteString.copyFrom(source);
        source[0] = 9;
        assertEquals(ByteString.copyFromUtf8("\u0001\u0002"), bytes);
        assertNotEquals(ByteString.copyFrom(source), bytes);
        assertEquals(1955, bytes.hashCode());
        assertArrayEquals(new byte[] {1, 2}, bytes.newInput().readAllBytes());
    }
}
