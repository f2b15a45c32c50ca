/*
 * Holds one quiz question: its text, answer texts, a two-dimensional int key and an answer type,
 * all stored as passed.
 */
package com.gs.bellowfellow.magic_world;

public class Question {

    String [] ansText;
    String qText;
    String ansType;
    int [][] Key;

    public Question(String qText, String[] ansText, int[][] key, String ansType) {
        this.qText = qText;
        this.ansText = ansText;
        this.Key = key;
        this.ansType = ansType;
    }
}
