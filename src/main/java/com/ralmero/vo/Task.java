package com.ralmero.vo;

/**
 * A background task queued in MainService.allTask; nothing queues one yet.
 */
public class Task {

}
