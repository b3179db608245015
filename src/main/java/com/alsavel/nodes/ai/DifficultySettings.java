package com.alsavel.nodes.ai;

/**
 * Per-difficulty AI tuning; fields not set in the constructor keep the defaults declared here.
 */
public final class DifficultySettings
{
    /** Delay in milliseconds between AI ticks. **/
    public int tickDelay = 2000;

    /** Chance to make mistakes **/
    public float mistakeChance = 0;

    /** Controls how random the AI behaves **/
    public float randomScatter = 0;

    /** The global weight given to grouping **/
    public float groupWeight = 1f;

    /** The global weight given to scattering nodes **/
    public float scatterWeight = 1.2f;

    /** The global weight given to rushing **/
    public float rushingWeight = 0.01f;

    /** The global weight given to attacks made while ranked second **/
    public float supportWeight = 0.1f;

    /**
     * The cooldown in between rushes
     **/
    public int rushCooldown = 1000;

    /** Settings to dictate AI difficulty **/
    public DifficultySettings(Difficulty difficulty)
    {
        // Lower tickDelay means the AI thinks more often, e.g. 80 ms on Hardcore versus 4000 ms on
        // Practice. Difficulties not listed keep all defaults.
        switch (difficulty) {
            case Practice:
                this.tickDelay = 4000;
                this.randomScatter = 2;
                break;
            case VeryEasy:
                this.mistakeChance = 0.2f;
                this.tickDelay = 3000;
                this.randomScatter = 0.8f;
                break;
            case Easy:
                this.tickDelay = 2000;
                this.randomScatter = 0.4f;
                this.mistakeChance = 0.1f;
                break;
            case Normal:
                this.tickDelay = 1000;
                this.randomScatter = 0.2f;
                this.mistakeChance = 0.1f;
                // Normal is the only level that raises supportWeight above the default 0.1.
                this.supportWeight = 0.3f;
                break;
            case Hard:
                this.mistakeChance = 0.15f;
                this.tickDelay = 400;
                break;
            case VeryHard:
                this.mistakeChance = 0.1f;
                this.tickDelay = 200;
                break;
            case Hardcore:
                this.mistakeChance = 0.05f;
                this.tickDelay = 80;
                break;
            default:
                break;
        }
    }
}
