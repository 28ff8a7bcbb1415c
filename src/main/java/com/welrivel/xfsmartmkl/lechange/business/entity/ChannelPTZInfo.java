/*
 * Describes one PTZ order for Business.AsynControlPtz. The operation and direction are fixed at
 * construction, and the duration can be changed afterwards.
 */
package com.welrivel.xfsmartmkl.lechange.business.entity;

/**
 * 云台控制指令
 */
public class ChannelPTZInfo {

    /**
     * Stop, or Move with a null direction, makes Business send its stop operation.
     */
    public enum Operation { Move, Stop }

    /** In the order of the Open API's controlMovePTZ operations 0-9. */
    public enum Direction { Up, Down, Left, Right, LeftUp, LeftDown, RightUp, RightDown, ZoomIn, ZoomOut }

    public enum Duration { Short, Long }

    private final Operation operation;
    private final Direction direction;
    /**
     * Short unless set. Business sends Short as 1000 and Long as 30000.
     */
    private Duration duration = Duration.Short;

    public ChannelPTZInfo(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    public Operation getOperation() {
        return operation;
    }

    public Direction getDirection() {
        return direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }
}
