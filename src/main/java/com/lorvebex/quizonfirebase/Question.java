/*
 * Holds one question's text, its four choices and the correct-answer text; it has only a
 * no-argument constructor and getters, so whatever fills it must set the fields without setters.
 */
package com.lorvebex.quizonfirebase;

/**
 * One question of a set as stored in Firebase. correctAnswer holds the text of the right choice.
 */
public class Question {
	private String questionText, choiceA, choiceB, choiceC, choiceD, correctAnswer;

	public Question() {
	}

	public String getQuestionText() {
		return questionText;
	}

	public String getChoiceA() {
		return choiceA;
	}

	public String getChoiceB() {
		return choiceB;
	}

	public String getChoiceC() {
		return choiceC;
	}

	public String getChoiceD() {
		return choiceD;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}
}
