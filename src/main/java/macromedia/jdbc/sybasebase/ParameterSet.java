package macromedia.jdbc.sybasebase;

/**
 * A statement's parameters: for each ordinal, from 1, an input value, an output value, or both.
 */
public class ParameterSet
{
    public final int count;

    private final ParameterValue[] inputs;

    private final ParameterValue[] outputs;

    public ParameterSet(int count)
    {
	this.count = count;
	inputs = new ParameterValue[count];
	outputs = new ParameterValue[count];
    }

    public void setInput(int ordinal, ParameterValue value)
    {
	inputs[ordinal - 1] = value;
    }

    /**
     * Registers an output parameter; the value carries its SQL type and scale.
     */
    public void setOutput(int ordinal, ParameterValue value)
    {
	outputs[ordinal - 1] = value;
    }

    public ParameterValue getInput(int ordinal)
    {
	return inputs[ordinal - 1];
    }

    public ParameterValue getOutput(int ordinal)
    {
	return outputs[ordinal - 1];
    }
}
