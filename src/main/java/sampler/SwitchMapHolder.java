package sampler;

// Maps enum ordinals to the case labels of switches over them.
final class SwitchMapHolder {
	static final int[] $SwitchMap$sampler$TargetType;
	static final int[] $SwitchMap$sampler$FindMode = new int[FindMode.values().length];

	static {
		// Each entry has its own try, so one missing constant leaves only its own slot at 0.
		try {
			int[] map = $SwitchMap$sampler$FindMode;
			int mode = FindMode.FIRST.ordinal();
			map[mode] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			int[] map = $SwitchMap$sampler$FindMode;
			int mode = FindMode.SECOND.ordinal();
			map[mode] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			int[] map = $SwitchMap$sampler$FindMode;
			int mode = FindMode.THIRD.ordinal();
			map[mode] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			int[] map = $SwitchMap$sampler$FindMode;
			int mode = FindMode.FOURTH.ordinal();
			map[mode] = 4;
		} catch (NoSuchFieldError e) {
		}
		// The TargetType entries are set up the same way, with one guarded store each.
		$SwitchMap$sampler$TargetType = new int[TargetType.values().length];
		try {
			$SwitchMap$sampler$TargetType[TargetType.TileEntity.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$sampler$TargetType[TargetType.Entity.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$sampler$TargetType[TargetType.Block.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
