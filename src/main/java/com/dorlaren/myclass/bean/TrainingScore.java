/*
 * Holds one credit entry for a course. score is a double, while standardScore and passLine stay
 * strings, so comparing them needs parsing.
 */
package com.dorlaren.myclass.bean;

import java.io.Serializable;

public class TrainingScore implements Serializable {
    public String id;
    public String courseNumber;
    public String courseNumberDesc;
    public String creditType;
    public String creditTypeDesc;
    public String standardScore;
    public double score;
    public String passLine;
    public String description;
    public String note;
}
