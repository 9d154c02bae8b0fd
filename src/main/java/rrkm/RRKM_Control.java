package rrkm;

import java.util.Vector;

/**
 * Diese Klasse verwaltet die Berechnung der Daten
 */
public class RRKM_Control {

	// Programminterne Daten
	private double planck = 3.33564e-11;
	// Die folgenden Vektoren (n=1) beinhalten die relevanten Berechnungsdaten.
	private Vector<Double> vec_reacHarmFreq = new Vector<Double>();
	private Vector<Double> vec_tranStateFreq = new Vector<Double>();

	// Die folgenden Variablen (n=1) beinhalten die relevanten Rechnungsparameter.
	private int pathDegeneracy;
	private double energyStart;
	private double energyStep;
	private double energyEnd;
	private double energyThreshold;

	// Die folgenden Vektoren beinhalten die berechneten Statedaten.
	private Vector<Double> vec_energyLevels = new Vector<Double>();
	private Vector<Double> vec_DensityOfStates_reactant = new Vector<Double>();
	private Vector<Double> vec_DensityOfStates_transition = new Vector<Double>();
	private Vector<Double> vec_SumOfStates_transition = new Vector<Double>();
	private Vector<Double> vec_rate = new Vector<Double>();

	// Aus den oben genannten Vektoren wird ein Vektor gesammelt mit Bezug auf die Energiestufe.
	private Vector<Vector<Double>> resultVector = new Vector<Vector<Double>>();

	// Signalisiert, ob die im Thread laufende Rechnung abgeschlossen ist. volatile, weil der
	// Rechenthread ihn setzt und der Timer der Oberflaeche ihn liest.
	private volatile boolean readyToCopyResult = false;

	RRKM_Control() {
	}

	// sendet Wahrheitswert, der die Fertigstellung der Rechnung signalisiert
	public boolean getCalcStatus() {
		return readyToCopyResult;
	}

	// gibt das Ergebnis der Rechnung zurück, sobald es vorliegt
	public Vector<Vector<Double>> getResult() {
		// Returns null until the worker thread has finished. The five vectors are added by
		// reference in the order energy, reactant DoS, transition DoS, transition SoS, rate, and
		// the output panels read them by these indices 0 to 4.
		if (readyToCopyResult) {
			resultVector.clear();
			resultVector.add(vec_energyLevels);
			resultVector.add(vec_DensityOfStates_reactant);
			resultVector.add(vec_DensityOfStates_transition);
			resultVector.add(vec_SumOfStates_transition);
			resultVector.add(vec_rate);
			return resultVector;
		}
		return null;
	}

	// verantwortlich für das Starten der Berechnung. Die Parameter werden von der Eingabe erhalten.
	public void calc(Vector<Double> vec_reacHarmFreq, Vector<Double> vec_tranStateFreq,
	                 double energyStart, double energyStep, double energyEnd,
	                 double energyThreshold, int pathDegeneracy) {
		// The frequencies are copied element by element into the own vectors, so the worker thread
		// never reads the caller's vectors.
		this.vec_reacHarmFreq.clear();
		this.vec_reacHarmFreq.addAll(vec_reacHarmFreq);
		this.vec_tranStateFreq.clear();
		this.vec_tranStateFreq.addAll(vec_tranStateFreq);
		this.energyStart = energyStart;
		this.energyStep = energyStep;
		this.energyEnd = energyEnd;
		this.energyThreshold = energyThreshold;
		this.pathDegeneracy = pathDegeneracy;

		// Returns at once; the result is only ready when getCalcStatus() reports true. The flag is
		// reset before the thread starts, so a caller polling right after calc never sees the
		// last run's result as ready.
		readyToCopyResult = false;
		start_calc_thread();
	}


	private void start_calc_thread() {
		// erzeugt einen neuen Thread, der die Berechnung ausführt, und startet ihn.
		// RRKM Algorithmus (in Thread)
		Thread thr = new Thread(new Runnable() {
			                        // Order matters: the grid must be seeded first, the transition
			                        // density must exist before its running sum, and the rate
			                        // needs both.
			                        public void run() {
				                        setEnergyLevel();
				                        vec_DensityOfStates_reactant =
						                        calculateDensityOfStates(vec_reacHarmFreq, vec_DensityOfStates_reactant);
				                        vec_DensityOfStates_transition =
						                        calculateDensityOfStates(vec_tranStateFreq, vec_DensityOfStates_transition);
				                        vec_SumOfStates_transition =
						                        calculateSumOfStates(vec_DensityOfStates_transition, vec_SumOfStates_transition);
				                        calculatekE();
				                        // Set last, after every vector is filled, because callers
				                        // poll this flag.
				                        readyToCopyResult = true;
			                        }

			                        private void setEnergyLevel() {

				                        vec_energyLevels.clear();
				                        vec_DensityOfStates_reactant.clear();
				                        vec_DensityOfStates_transition.clear();
				                        vec_SumOfStates_transition.clear();
				                        vec_rate.clear();

				                        // The grid always runs in whole units from 0 to energyEnd
				                        // inclusive, independent of energyStart and energyStep, so
				                        // an index equals its energy. For example, energyEnd 3.5
				                        // gives levels 0, 1, 2 and 3. A negative energyEnd leaves
				                        // the vectors empty, and set(0, ...) below then throws.
				                        for (int i = 0; i <= energyEnd; i++) {
					                        vec_energyLevels.add(Double.valueOf(i));
					                        vec_rate.add(0.);
					                        vec_DensityOfStates_reactant.add(0.);
					                        vec_DensityOfStates_transition.add(0.);
				                        }
				                        // One state at energy 0 seeds the count. The sum of states
				                        // is not pre-filled because calculateSumOfStates appends
				                        // to it.
				                        vec_DensityOfStates_reactant.set(0, 1.);
				                        vec_DensityOfStates_transition.set(0, 1.);
			                        }


			                        // Beyer-Swinehart direct count: each frequency is truncated to
			                        // a whole number j. Ascending k lets one mode be counted
			                        // several times. Frequencies {2} with energyEnd 4 turn
			                        // [1,0,0,0,0] into [1,0,1,0,1]. A frequency above energyEnd
			                        // adds nothing.
			                        private Vector<Double> calculateDensityOfStates(Vector<Double> freqs,
			                                                                        Vector<Double> result) {
				                        for (int i = 0; i < freqs.size(); i++) {
					                        int j = freqs.get(i).intValue();
					                        for (int k = j; k <= energyEnd; k++) {
						                        result.set(k, result.get(k) + result.get(k - j));
					                        }
				                        }
				                        return result;
			                        }


			                        // Running total, so result[i] = density[0] + ... + density[i].
			                        // Expects result to be empty. Example: [1,0,1,0,1] becomes
			                        // [1,1,2,2,3].
			                        private Vector<Double> calculateSumOfStates(Vector<Double> density, Vector<Double> result) {
				                        result.add(density.get(0));

				                        for (int i = 1; i < density.size(); i++) {
					                        result.add(density.get(i) + result.get(i - 1));
				                        }
				                        return result;
			                        }

			                        /*
			                                 * k
			                                 * 
			                                 * ( E ) = P * SoS ( Ex ) -----------
			                                 * h * DoS ( E + delta )
			                                 * 
			                                 * P = Reaktionsgeneraterungsfaktor SoS = Summe der
			                                 * quantenmechanischen Zustaende am Uebergangszustand zum
			                                 * energieintervall ausgelegten Punkt DoS = Summe aller
			                                 * Zustandsdichten der Mehratomigen Molekuele h = Planksches
			                                 * Wirkungsquantum, hier schon entsprechend der
			                                 * Schwingungsfrequenzen der beteiligten Molekuele in [cm-1]
			                                 * umgerechnet E = Energieintervall Ex = die um den
			                                 * thershold verminderte Energie
			                                 */

			                        private void calculatekE() {
				                        // Der Index darf nicht größer werden als die Liste mit SoS (hier SoS_transition)
				                        // Somit werden alle Energieniveaus, die unter der notwendigen Energie liegen, übersprungen.

				                        int shift = (int) energyThreshold;
				                        // Levels below the threshold keep the rate 0 from
				                        // setEnergyLevel. The transition sum is read at i minus
				                        // the truncated threshold. Threshold 3 at level 5 reads
				                        // index 2. Threshold 2.5 starts at level 3 with index 1,
				                        // so for a threshold >= 0 the index is never negative. A
				                        // reactant density of 0 stores Infinity rather than
				                        // throwing.
				                        for (int i = 0; i < vec_energyLevels.size(); i++) {
					                        if (!(vec_energyLevels.get(i) < energyThreshold)) {
						                        vec_rate.set(i, pathDegeneracy * vec_SumOfStates_transition.get(i - shift) / (planck * vec_DensityOfStates_reactant.get(i)));
					                        }
				                        }
			                        }
		                        }
		);
		thr.start();
	}
}
