/*
 * One option of a question, holding its text and a status that setStatus can change after
 * construction. rightAnswer is null after construction and stays null until setRightAnswer is
 * called, so it can only be compared once it has been set.
 */
package com.gartelin.toqutech.model;

/**
 * 一道题里的一个选项. status: 0 未选, 1 正确, 2 错误.
 */
public class Answer {
    private int index;
    private String answer;
    /**
     * 正确选项的 MD5 (Topic.getAnswer)
     */
    private String rightAnswer;
    private int status;

    public Answer(int index, String answer, int status) {
        this.index = index;
        this.answer = answer;
        this.status = status;
    }

    public String getAnswer() {
        return answer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
