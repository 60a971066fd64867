package com.ralnevex.main.function.health.solarterms.entity;

/**
 * A text block of the solar-term card: type 1 sports, type 2 nursing (tiaoyang); content is HTML.
 */
public class SolartermDesEntity {

    private int type;
    private String content;

    public SolartermDesEntity(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
