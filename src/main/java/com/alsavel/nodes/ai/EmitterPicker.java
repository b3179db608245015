/*
 * Waves are collected with addEntry during a tick, and emit then sorts them by descending weight
 * and chooses one. The chosen wave's controller gets a balanceRatio near the wave's urgency, and
 * each node in the wave reports one action to the host, sized by that ratio. All addEntry calls
 * for a round must come before emit.
 */
package com.alsavel.nodes.ai;

import com.alsavel.nodes.GameHost;
import com.alsavel.nodes.Node;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;

// Picks one queued wave at random, weighted by its weight, and emits it; the queue is cleared afterwards
final class EmitterPicker {

    EmitterPicker(AiController system) {
        this.system = system;
        this.pending = new ArrayList();
    }

    final AiController system;

    final ArrayList pending;

    public final void addEntry(Wave entry) {
        pending.add(entry);
    }

    public final void emit(GameHost host) {
        if (pending.size()>1) {
            Collections.sort(pending, new WeightComparator(this));
        }

        // With no pending waves the sum stays 0, the loop below finds no wave, and nothing is
        // emitted.
        float wSum = 0.0f;
        for (Wave wave :(ArrayList<Wave>)pending)
            wSum += wave.weight;

        // Scaling the total by a draw in [0,1) gives the threshold: with weights 5 and 3 (sum 8)
        // and a draw of 0.5 the threshold is 4, and the first wave wins because its running total
        // of 5 exceeds 4.
        wSum *= system.random.nextFloat();
        float accum = 0.0f;
        for (Wave reinforcements :(ArrayList<Wave>)pending) {
            accum += reinforcements.weight;
            if (wSum < accum) {
                // The controller's ratio is redrawn only when it differs from this wave's urgency;
                // otherwise the current ratio is reused.
                if (reinforcements.controller.balanceRatio!=reinforcements.urgency) {
                    AiController aiTicker = reinforcements.controller;
                    float target = reinforcements.urgency;
                    if (target < 0.0f && target > 1.0f)
                        throw new InvalidParameterException("Invalid EmitRate value: " + Float.toString(target));
                    // Adds noise of up to plus or minus half of target times mistakeChance;
                    // with target 0.8 and mistakeChance 0.2 the ratio falls between 0.72 and 0.88.
                    aiTicker.balanceRatio = target + (float) (aiTicker.random.nextFloat() - 0.5f) * target * aiTicker.settings.mistakeChance;
                    // Clamping keeps the noisy ratio in [0,1], so an urgency of 1.0 plus positive
                    // noise still yields 1.0.
                    if (aiTicker.balanceRatio > 1.0f) aiTicker.balanceRatio = 1.0f;
                    if (aiTicker.balanceRatio < 0.0f) aiTicker.balanceRatio = 0.0f;
                }
                if (reinforcements.nodes.size()!=0) {
                    for (Node node :(ArrayList<Node>) reinforcements.nodes) {
                        // The cast truncates toward zero, so strength 7 at ratio 0.5 emits 3.
                        int emitCount = (int) (node.getStrength() * reinforcements.controller.balanceRatio);
                        host.onEntityAction(reinforcements.controller, node, reinforcements.target, emitCount);
                    }
                }
                break;
            }
        }

        pending.clear();
    }
}
