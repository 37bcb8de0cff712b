/*
 * Five operations keyed by a learn_num string and an int m_type; showScore takes an int score
 * where the others take a count string.
 */
package com.hc.flzx_v02.view2;

public interface ScheduleView {
    void showEvaluation(String learn_num, String count, int m_type);

    void showScore(String learn_num, int score, int m_type);

    void showSchedule(String learn_num, String count, int m_type);

    void showTimetable(String learn_num, String count, int m_type);

    void showFeedback(String learn_num, String count, int m_type);
}
