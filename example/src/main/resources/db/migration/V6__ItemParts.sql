-- The child rows of an item (cz.drabevex.example.beans.ItemPart): its parts, each with a name and
-- an amount, in the item's order (poradi); they are saved and deleted with their item.
CREATE TABLE item_part (
	id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	item_id INT NOT NULL,
	poradi INT NULL,
	name VARCHAR(100) NULL,
	amount INT NULL,
	CONSTRAINT fk_item_part_item FOREIGN KEY (item_id) REFERENCES item (id) ON DELETE CASCADE
);
